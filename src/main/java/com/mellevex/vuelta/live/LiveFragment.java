/*
 * Shows a list of live race updates fetched as JSON from a server, reloads it on swipe-to-refresh,
 * and opens a tapped update's URL with an ACTION_VIEW intent. getLiveUpdatesData picks the
 * language path, checks connectivity, and starts a JsonTask. The task downloads and parses on a
 * background thread. Its onPostExecute runs on the main thread and installs a
 * LiveUpdateItemAdapter or shows the no-data text. The parsed list, the open connection and the
 * adapter are held in fields that the fragment and its inner task share.
 */
package com.mellevex.vuelta.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonParseException;
import com.mellevex.vuelta.R;
import com.mellevex.vuelta.libraries.GsonLiveUpdateItemParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class LiveFragment extends ListFragment{
	private List<LiveUpdateItem> updates = null;
	HttpURLConnection con;
	ArrayAdapter adaptador;
	private String url;
	private String url_prefix = "http://backend.example/index.php/live/updates/"; 
	private SwipeRefreshLayout mSwipeRefreshLayout; 
	private AsyncTask task;
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This first load runs before mSwipeRefreshLayout is assigned below, which is why the
		// offline branch of getLiveUpdatesData checks it for null.
		getLiveUpdatesData();
		
		// The refresh layout is looked up in the hosting activity's views, not in this fragment's
		// own view.
		mSwipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.activity_main_swipe_refresh_layout); 
		mSwipeRefreshLayout.setColorSchemeResources(R.color.red, 
													R.color.green,
													R.color.yellow,
													R.color.white); 
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() { 
		    @Override
		    public void onRefresh() { 
		    	// Reloads the live updates; the task stops the refresh indicator when done. 
		        getLiveUpdatesData(); } 
		    }
		); 
	
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

		    @Override
		    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        // Pull-to-refresh is allowed only while the top row is the first visible one, so a
		        // downward swipe in the middle of the list scrolls instead of reloading.
		        if(firstVisibleItem == 0){
		        	mSwipeRefreshLayout.setEnabled(true);}
		        else 
		        	mSwipeRefreshLayout.setEnabled(false);
		    }
		});
	}
	


	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The row's item comes from the current adapter, so the position matches the list that was
		// last installed by onPostExecute.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
			    Uri.parse(((LiveUpdateItem) getListAdapter().getItem(position)).getUrl()));
		
		startActivity(browserIntent);
	}
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	protected void getLiveUpdatesData(){
		
		// Only the language code is compared, so "es" in any region gets the "es" path and every
		// other language falls back to "en".
		if(Locale.getDefault().getLanguage().equals("es")){
				url = url_prefix+"es";
	    	}
	    	else{
	    		url = url_prefix+"en";
	    	}
		try{
			
			ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so that case also takes
			// the offline branch.
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				task = new JsonTask().execute(new URL(url));
			} else {
				// setListShown(true) replaces the list's progress indicator so the no-connection
				// text is visible.
				setListShown(true);
				setEmptyText(getResources().getString(R.string.no_conection));
				if (mSwipeRefreshLayout != null) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		} catch(MalformedURLException e){
			e.printStackTrace();
		}
			
	} 
	
	public class JsonTask extends AsyncTask<URL, Void, List<LiveUpdateItem>> { 
		//Background task
		@Override
		protected List<LiveUpdateItem> doInBackground(URL... urls) {
			try{
			con = (HttpURLConnection) urls[0].openConnection();
			// Timeouts are in milliseconds: 15 s to connect, 10 s for each read.
			con.setConnectTimeout(15000);
		    con.setReadTimeout(10000);
			

		    //Load Json file from server
			if(con.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				// Reached only on HTTP 200; any other status leaves the updates field as it was.
				InputStream in = new BufferedInputStream(con.getInputStream());
				//Parse Json information
				GsonLiveUpdateItemParser parser= new GsonLiveUpdateItemParser();
				updates = parser.leerFlujoJson(in);
			}
			} catch (IOException | IllegalStateException | JsonParseException e) {
				e.printStackTrace();
			} finally{
				con.disconnect();
			}
			// Returns the shared field, so the result is null until a fetch has parsed
			// successfully.
			return updates;
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override  
	    protected void onPostExecute(List<LiveUpdateItem> updates) {
			// Safe to dereference here because onPostExecute runs on the main thread after
			// onViewCreated has assigned the layout.
			mSwipeRefreshLayout.setRefreshing(false);
			// The fragment may have been detached while the download ran, and resources and list
			// calls need it attached.
			if (isAdded()){
				if(getActivity()!=null && updates!=null){	
	            	adaptador = new LiveUpdateItemAdapter(getActivity(), updates);
					//populate items list
	            	setListAdapter(adaptador);
	            	// The empty text is set even when the adapter is installed, so a parsed but
	            	// empty list shows the no-data message.
	            	setEmptyText(getResources().getText(R.string.live_no_data));
				}
	            else{
	            	setListShown(true);
	            	setEmptyText(getResources().getText(R.string.live_no_data));
	            }
			}
	    }
    }
}
