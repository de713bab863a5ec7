/*
 * Shows one stage's route map in a zoomable image view, choosing the drawable from the "position"
 * argument. onCreateView inflates the layout, hides the fallback text and starts LoadDrawableTask,
 * which decodes the bitmap off the UI thread. onPostExecute then either shows the bitmap or
 * replaces the image view with the fallback text. The task reads position, touch and text, which
 * onCreateView sets before it starts the task.
 */
package com.mellevex.vuelta.stageProfile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevex.vuelta.R;
import com.mellevex.vuelta.libraries.ZoomableImageView;

public class StageMapFragment extends Fragment {

	    private ZoomableImageView touch;
		private int position;
	    private TextView text;
	       
	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
				
			View v = inflater.inflate(R.layout.stage_profile_layout, container, false);
			// The fragment must be created with an arguments bundle; if the "position" key is
			// missing, getInt returns 0 and the first map is shown.
			position = getArguments().getInt("position");
			touch  = (ZoomableImageView) v.findViewById(R.id.zoomableImage);
	        text = (TextView) v.findViewById(R.id.profile_txt);
	        text.setVisibility(View.GONE);
	        LoadDrawableTask tarea = new LoadDrawableTask();
			tarea.execute();
			return v;
			
		}
		/**
		 * Positions 0 to 20 map to map_0 through map_20, and any other value falls back to map_0.
		 */
		protected int getMapImage(int position){
			switch (position) {
			case 0: return R.drawable.map_0;
			case 1: return R.drawable.map_1;
			case 2: return R.drawable.map_2;
			case 3: return R.drawable.map_3;
			case 4: return R.drawable.map_4;
			case 5: return R.drawable.map_5;
			case 6: return R.drawable.map_6;
			case 7: return R.drawable.map_7;
			case 8: return R.drawable.map_8;
			case 9: return R.drawable.map_9;
			case 10: return R.drawable.map_10;
			case 11: return R.drawable.map_11;
			case 12: return R.drawable.map_12;
			case 13: return R.drawable.map_13;
			case 14: return R.drawable.map_14;
			case 15: return R.drawable.map_15;
			case 16: return R.drawable.map_16;
			case 17: return R.drawable.map_17;
			case 18: return R.drawable.map_18;
			case 19: return R.drawable.map_19;
			case 20: return R.drawable.map_20;
			}
			return R.drawable.map_0;
		}
		 private class LoadDrawableTask extends AsyncTask<String, Integer, Bitmap>{
			  		       
		       @Override
		       protected Bitmap doInBackground(String... params) {
		             	      	   
		    	   // getActivity can be null if the fragment was detached before the work ran; the
		    	   // null result then leads to the fallback text in onPostExecute.
		    	   Activity activity = getActivity();
		    	   return activity != null ? 
		    	   BitmapFactory.decodeResource(activity.getResources(),
		    			   getMapImage(position)) : null;
		       }
		       
		       @Override
		       protected void onPostExecute(Bitmap bitmap) {		       
		       // isAdded stops the view from being touched after the fragment has been removed
		       // while decoding.
		       if (isAdded()) {		    	   
		    	   
					if(bitmap != null)
					{
						touch.setImageBitmap(bitmap);
					}
					else
					{
						// A null bitmap, from a detached activity or a resource that cannot be
						// decoded, hides the image and shows profile_txt instead.
						touch.setVisibility(View.GONE);
						text.setVisibility(View.VISIBLE);
					}
		       }
		       }
		    }
}
