/*
 * Shows a stage profile, the route map, or a last-kilometres image in a zoomable image view,
 * choosing the drawable from the "position" argument. onCreateView hides the fallback text and
 * starts LoadDrawableTask. The task decodes the chosen resource on a background thread and, if the
 * fragment is still added, either displays the bitmap or replaces it with the fallback text. The
 * task reads position, touch and text, which onCreateView assigns before it calls execute.
 */
package com.mellevex.vuelta.stageProfile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevex.vuelta.R;
import com.mellevex.vuelta.libraries.ZoomableImageView;

public class StageProfileFragment extends Fragment {

	    private ZoomableImageView touch;
		private int position;
	    private TextView text;
	    private SwipeRefreshLayout swipeView;
	       
	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
				
			View v = inflater.inflate(R.layout.stage_profile_layout, container, false);
			// A missing "position" key yields 0, which getStageImage turns into profile_0.
			position = getArguments().getInt("position");
			touch  = (ZoomableImageView) v.findViewById(R.id.zoomableImage);
	        text = (TextView) v.findViewById(R.id.profile_txt);
	        text.setVisibility(View.GONE);
	        LoadDrawableTask tarea = new LoadDrawableTask();
			tarea.execute();
			return v;
			
		}
		/**
		 * The numbering has three ranges: 1 to 20 give profile_1 to profile_20, 21 gives the
		 * overall map, and 30 to 50 give last_kms_(position - 30), so 35 gives last_kms_5. Every
		 * other value, including 0 and 22 to 29, falls back to profile_0, so the last-kilometres
		 * images are reached by adding 30 to a stage index from 0 to 20.
		 */
		protected int getStageImage(int position){
			switch (position) {
			case 1: return R.drawable.profile_1;
			case 2: return R.drawable.profile_2;
			case 3: return R.drawable.profile_3;
			case 4: return R.drawable.profile_4;
			case 5: return R.drawable.profile_5;
			case 6: return R.drawable.profile_6;
			case 7: return R.drawable.profile_7;
			case 8: return R.drawable.profile_8;
			case 9: return R.drawable.profile_9;
			case 10: return R.drawable.profile_10;
			case 11: return R.drawable.profile_11;
			case 12: return R.drawable.profile_12;
			case 13: return R.drawable.profile_13;
			case 14: return R.drawable.profile_14;
			case 15: return R.drawable.profile_15;
			case 16: return R.drawable.profile_16;
			case 17: return R.drawable.profile_17;
			case 18: return R.drawable.profile_18;
			case 19: return R.drawable.profile_19;
			case 20: return R.drawable.profile_20;
			case 21: return R.drawable.map;
			case 30: return R.drawable.last_kms_0;
			case 31: return R.drawable.last_kms_1;
			case 32: return R.drawable.last_kms_2;
			case 33: return R.drawable.last_kms_3;
			case 34: return R.drawable.last_kms_4;
			case 35: return R.drawable.last_kms_5;
			case 36: return R.drawable.last_kms_6;
			case 37: return R.drawable.last_kms_7;
			case 38: return R.drawable.last_kms_8;
			case 39: return R.drawable.last_kms_9;
			case 40: return R.drawable.last_kms_10;
			case 41: return R.drawable.last_kms_11;
			case 42: return R.drawable.last_kms_12;
			case 43: return R.drawable.last_kms_13;
			case 44: return R.drawable.last_kms_14;
			case 45: return R.drawable.last_kms_15;
			case 46: return R.drawable.last_kms_16;
			case 47: return R.drawable.last_kms_17;
			case 48: return R.drawable.last_kms_18;
			case 49: return R.drawable.last_kms_19;
			case 50: return R.drawable.last_kms_20;
			}
			return R.drawable.profile_0;
		}
		 private class LoadDrawableTask extends AsyncTask<String, Integer, Bitmap>{
			  		       
		       @Override
		       protected Bitmap doInBackground(String... params) {
		             	      	   
		    	   // The activity is checked here because the fragment may have been detached
		    	   // before doInBackground runs; returning null routes to the fallback branch.
		    	   Activity activity = getActivity();
		    	   return activity != null ? 
		    	   BitmapFactory.decodeResource(activity.getResources(),
		    			   getStageImage(position)) : null;
		       }
		       
		       @Override
		       protected void onPostExecute(Bitmap bitmap) {		       
		       // Without this check, a task that finishes after the fragment was removed would
		       // update views that are no longer shown.
		       if (isAdded()) {		    	   
		    	   
					if(bitmap != null)
					{
						touch.setImageBitmap(bitmap);
					}
					else
					{
						// decodeResource returns null for a resource it cannot decode, so this
						// branch handles both that case and a missing activity by showing
						// profile_txt.
						touch.setVisibility(View.GONE);
						text.setVisibility(View.VISIBLE);
					}
		       }
		       }
		    }
}
