package com.mellevex.vuelta.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellevex.vuelta.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsItemAdapter extends ArrayAdapter<NewsItem> {

	private Activity context;
	private List<NewsItem> datos;

	public NewsItemAdapter(Activity context, List<NewsItem> newsItems)
	{
		super(context, R.layout.news_list_layout, newsItems);
		this.context = context;
		this.datos = newsItems;
	}

	@SuppressLint("ViewHolder") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
    	View item = context.getLayoutInflater().inflate(R.layout.news_list_layout, parent, false);
    	//Set title to the first view of the list
    	TextView title = (TextView) item.findViewById(R.id.textView1);
    	title.setText(datos.get(position).getTitle());
    	//Set description to the second view of the list
    	TextView description = (TextView) item.findViewById(R.id.textView2);
    	description.setText(datos.get(position).getDescription());
    	//Set date to the third view of the list
    	TextView date = (TextView) item.findViewById(R.id.textView3);
    	date.setText(parseDate(datos.get(position).getPubDate()));
		return item;
	}
	
	public String parseDate(String dateraw) { 
		Date d;
		try {
			d = new Date(dateraw);
		} catch (IllegalArgumentException e) {
			// No date, or one that can't be read: shown as given.
			return dateraw;
		}
		return new SimpleDateFormat("EEE, d MMM yyyy").format(d);
    }

}
