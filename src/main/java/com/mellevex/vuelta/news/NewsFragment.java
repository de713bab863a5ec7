/*
 * Shows a list of news items parsed from an RSS feed chosen by the device language. The feed is
 * fetched once each time the view is created, and there is no refresh. CargarXmlTask runs the SAX
 * parser on a background thread and stores the result in the newsItems field. onPostExecute then
 * reads that field on the main thread and installs a NewsItemAdapter over the same list. Tapping a
 * row opens that item's link with an ACTION_VIEW intent.
 */
package com.mellevex.vuelta.news;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellevex.vuelta.R;
import com.mellevex.vuelta.libraries.RssParserSax;

import java.util.List;
import java.util.Locale;

public class NewsFragment extends ListFragment{
	private List<NewsItem> newsItems;
	private SwipeRefreshLayout swipeView;
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Indexes newsItems directly, which lines up with the rows because the adapter was built
		// from this same list.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
			    Uri.parse(newsItems.get(position).getLink()));
		
		startActivity(browserIntent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A new task is created on every view creation because an AsyncTask instance can execute
		// only once.
		CargarXmlTask tarea = new CargarXmlTask();
		// Spanish, Italian and French each get their own feed; any other language code falls
		// through to the default English feed.
		if(Locale.getDefault().getLanguage().equals("es")){
			tarea.execute("http://elpais.com/tag/rss/vuelta_espana/a");
		}
		else if(Locale.getDefault().getLanguage().equals("it")){
			tarea.execute("http://www.gazzetta.it/rss/ciclismo.xml");
		}
		else if(Locale.getDefault().getLanguage().equals("fr")){
			tarea.execute("http://www.lequipe.fr/rss/actu_rss_Cyclisme.xml");
		}
		else{
			tarea.execute("http://feeds.bbci.co.uk/sport/0/cycling/rss.xml");
		}
		return super.onCreateView(inflater, container, savedInstanceState); 
		
		
		
	}
	
	private class CargarXmlTask extends AsyncTask<String, Integer, Boolean> {
		//Background task
		protected Boolean doInBackground(String... params) {   
			   
			RssParserSax saxparser = new RssParserSax(params[0]);
	           
		    // Written on the background thread and read later in onPostExecute on the main thread.
		    newsItems = saxparser.parse();                                            
		    return true;
		}
		
		protected void onPostExecute(Boolean result) {
			// Guards against the fragment having been detached while the feed was downloading.
			if (isAdded()){
				if(getActivity()!=null && newsItems!=null){
					NewsItemAdapter adaptador = new NewsItemAdapter(getActivity(), newsItems);
					
					//Adapter for custom rows (separate adapter)
					setListAdapter(adaptador);
					setEmptyText(getActivity().getResources().getString(R.string.no_data));
				}
				else{
	            	// setListShown(true) removes the progress indicator so the no-data text shows.
	            	setListShown(true);
	            	setEmptyText(getActivity().getResources().getString(R.string.no_data));
				}
			}
		}
	}
	
}
