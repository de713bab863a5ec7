/*
 * Builds the stage list from six string-array resources and replaces the content frame with a
 * StageTabHost when a row is tapped. onCreateView zips the arrays into StageItem objects and hands
 * them to StageItemAdapter.
 */
package com.mellevex.vuelta.stageProfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.mellevex.vuelta.R;
import com.mellevex.vuelta.stageTabHost.StageTabHost;

public class StagesFragment extends ListFragment{
	private String [] stage;
	private String [] date;
	private String [] number;
	private String [] km;
	private String [] stage_style;
	private String [] stage_schedule;
	private StageItem [] stages;
	private SwipeRefreshLayout swipeView;
	Adapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
   

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

		Fragment fragment = new StageTabHost();
		Bundle data = new Bundle();
		// The list position is passed directly as "stage_id", so row order must match the order of
		// the stage arrays.
		data.putInt("stage_id", position );
		data.putBoolean("is_push", false );
		fragment.setArguments(data);		
		FragmentManager fragmentManager = getFragmentManager();
		// replace is committed without addToBackStack, so Back does not return to this list.
		fragmentManager.beginTransaction()
			.replace(R.id.content_frame, fragment)
			.commit();
		
    }

    @Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {	
    stage = getResources().getStringArray(R.array.stages);
    date = getResources().getStringArray(R.array.dates);
    number = getResources().getStringArray(R.array.numbers);
    km = getResources().getStringArray(R.array.kms);
    stage_style = getResources().getStringArray(R.array.stage_styles);
    stage_schedule = getResources().getStringArray(R.array.schedule);
    stages = new StageItem[stage.length];
    // The arrays are indexed in parallel up to the length of stages; a shorter array throws
    // ArrayIndexOutOfBoundsException. The constructor takes km before number.
    for (int i = 0; i < stage.length; i++) {
    	stages[i] = new StageItem(stage[i],date[i],km[i],number[i],stage_style[i],stage_schedule[i]);
	}
    StageItemAdapter adaptador = new StageItemAdapter(getActivity(), stages);
    setListAdapter(adaptador);
	// The adapter is set before the list view exists; ListFragment keeps it and attaches it once
	// its default view is created.
	return super.onCreateView(inflater, container, savedInstanceState);
	
    }
}
