/*
 * Loads one standings list for the position given in the fragment's arguments and shows it in the
 * list. The position picks a JSON address, and the download starts only when the device reports a
 * network; with no network a no-connection message is shown instead. JsonTask fetches and parses
 * the list on a background thread. For non-premium users it keeps only the first 40 entries, and
 * onPostExecute then installs a CyclistItemAdapter or shows the no-data text. The task and the
 * fragment share the fields ciclistas, con and isPremium.
 */
package com.mellevex.vuelta.cyclist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.gson.JsonParseException;
import com.mellevex.vuelta.MainActivity;
import com.mellevex.vuelta.R;
import com.mellevex.vuelta.libraries.GsonCyclistItemParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CyclistFragment extends ListFragment {

	ArrayAdapter  adaptador;
	private int stage_id;
	private ViewPager tabs;
	/**
	 * Written by the background task and handed to onPostExecute; stays null if the download or
	 * parse fails, which onPostExecute treats as no data.
	 */
	private List<CyclistItem> ciclistas = null;
	private String url_prefix= "http://cycling-data.example/dev/cycling/15/vuelta/";
	SwipeRefreshLayout swipeView;
	private AsyncTask task;
	/**
	 * A fragment field rather than a local so the finally block in doInBackground can reach it to
	 * disconnect.
	 */
	HttpURLConnection con;
	/**
	 * Read on the UI thread in loadCyclistlist before the task starts, then consulted by
	 * ciclistListPremium on the background thread.
	 */
	boolean isPremium;
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts only once the list view exists, because the no-connection branch calls
		// setListShown and setEmptyText, which work on that view.
		this.loadCyclistlist();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}
		
	

	private void loadCyclistlist() {
		
		this.isPremium= MainActivity.isPremium();
		
		
		// A missing "position" key reads as 0, which falls through to the stage branch and
		// requests stage 0.
		this.stage_id = getArguments().getInt("position");
			
		String url;

		// Ids 94 to 99 select fixed files under /others/; any other id is a stage number, e.g. 7
		// builds url_prefix + "/stages/7.json".
		if (this.stage_id == 99){
			url= this.url_prefix+"/others/general.json";
			
			
			
		}else if (this.stage_id == 98){
			url=this.url_prefix+"/others/history.json";
			
	
			
		}else if (this.stage_id == 97){
			url=this.url_prefix+"/others/combined.json";
			
	
			
		}else if (this.stage_id == 96){
			url=this.url_prefix+"/others/mountain.json";
			
	
		}else if (this.stage_id == 95){
			url=this.url_prefix+"/others/points.json";
			
	
			
		}else if (this.stage_id == 94){
			url=this.url_prefix+"/others/team.json";
			
	
			
		}else {
			url= this.url_prefix+"/stages/"+this.stage_id+".json";
			
	
			
		}
		
		try {

			
			ConnectivityManager connMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				// fetch data
				task = new JsonTask()
				.execute(new URL(url));
			} else {

				// Hides the progress indicator so the empty text becomes visible.
				setListShown(true);
				setEmptyText(getResources().getString(R.string.no_conection));

			}
		} catch (MalformedURLException e) {

			// A malformed address is only logged, so the list is left without data or message.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Inner class: it writes the fragment's con and ciclistas and calls fragment methods from
	 * onPostExecute.
	 */
	public  class JsonTask extends
			AsyncTask<URL, Void, List<CyclistItem>> {

		@Override
		protected List<CyclistItem> doInBackground(URL... urls) {

			try {

				con = (HttpURLConnection) urls[0]
						.openConnection();

				// A connect or read timeout surfaces as an IOException, which is caught below.
				con.setConnectTimeout(15000);
				con.setReadTimeout(10000);

				// Any status other than 200 skips parsing, so ciclistas keeps its earlier value
				// (null on a first load).
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

					InputStream in = new BufferedInputStream(
							con.getInputStream());

					GsonCyclistItemParser parser = new GsonCyclistItemParser();
					ciclistas = parser.leerFlujoJson(in);
					// Trims the list in place on the background thread before it reaches the UI.
					ciclistListPremium();
				
					
					 
				}
			} catch (IOException | IllegalStateException | JsonParseException e) {
				// Network, parser-state and malformed-JSON errors are all swallowed; whatever
				// ciclistas holds is still returned.
				e.printStackTrace();
			} finally {
				con.disconnect();
			}
			
			return ciclistas;
		}

		@Override
		protected void onPostExecute(List<CyclistItem> ciclistas) {

			// The task can finish after the fragment is detached, and this check keeps
			// getResources and setListAdapter from running then.
			if (isAdded()) {

				if (getActivity() != null && ciclistas != null) {

					
					adaptador = new CyclistItemAdapter(getActivity(),
							ciclistas);

					setListAdapter(adaptador);
					// Set after the adapter so that a parsed but empty list still shows the
					// no-data message.
					setEmptyText(getResources().getText(R.string.no_data));

				} else {

					setListShown(true);
					setEmptyText(getResources().getText(R.string.no_data));

				}
			}
			
			
			
		}
		public void ciclistListPremium(){
			
			// Keeps indices 0 to 39: 150 parsed riders become 40, while a list of 25 is copied
			// unchanged.
			if(!isPremium){
				int length = ciclistas.size();
				List<CyclistItem> aux = new ArrayList<CyclistItem>();
				
				for(int i = 0; i < length; i++ ) {
					if(i < 40){
					aux.add(ciclistas.get(i));
					}
				}
				
				// Cleared and refilled rather than reassigned, so the same list object is kept.
				ciclistas.clear();
				ciclistas.addAll(aux);
		
			}
		}

	}




}
