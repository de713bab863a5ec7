/*
 * Builds each row of the live updates list by inflating a fresh row layout on every call, without
 * reusing convertView. A row whose URL is non-empty gets a highlighted background and a visible
 * multimedia line that shows the URL in blue. The title is the date, plus " - title" when a title
 * exists. The first two positions also show the "new" marker. The HTML body is converted with
 * Html.fromHtml and passed through trimTrailingWhitespace.
 */
package com.mellevex.vuelta.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellevex.vuelta.R;

import java.util.List;

public class LiveUpdateItemAdapter extends ArrayAdapter<LiveUpdateItem>
{

	private Activity context;
	private List<LiveUpdateItem> datos;

	public LiveUpdateItemAdapter(Activity context, List<LiveUpdateItem> updates)
	{
		super(context, R.layout.live_row_layout, updates);
		this.context = context;
		this.datos = updates;
	}

	@SuppressLint("ViewHolder") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
    	View item = context.getLayoutInflater().inflate(R.layout.live_row_layout, parent, false);
    	if(datos.get(position).getUrl().length()>0){
    		item.setBackgroundColor(context.getResources().getColor(R.color.background_color));
    		TextView multimedia = (TextView) item.findViewById(R.id.live_multimedia);
	    	multimedia.setVisibility(View.VISIBLE);
	    	// The label and the HTML-styled URL are joined with TextUtils.concat so the span
	    	// styling from fromHtml is kept.
	    	multimedia.setText(TextUtils.concat(item.getResources().getString(R.string.live_multimedia)+" ", Html.fromHtml("<span style='color:blue'>"+datos.get(position).getUrl()+"</span>")));
    	}
    	else{
    		item.setOnClickListener(null);
    	}
    	TextView title = (TextView) item.findViewById(R.id.live_title);
    	if(datos.get(position).getTitle().length()>0){
    		title.setText(datos.get(position).getDate()+" - "+datos.get(position).getTitle());
    	}
    	else{
    		title.setText(datos.get(position).getDate());
    	}
    	TextView text = (TextView) item.findViewById(R.id.live_text);
    	text.setText(trimTrailingWhitespace(Html.fromHtml(datos.get(position).getText())));
    	// Positions 0 and 1, the first two items in list order, show the "new" marker.
    	if(position<2){
	    	TextView new_update = (TextView) item.findViewById(R.id.live_new);
	    	new_update.setVisibility(View.VISIBLE);
    	}
		return item;
	}
	
	/**
	 * Walks backward from the end past whitespace and returns the prefix up to the last
	 * non-whitespace character; null gives "". For "ab \n" (length 4), i stops at 1 ('b') and the
	 * result is "ab"; all-whitespace input ends with i = -1 and yields an empty sequence.
	 */
	public static CharSequence trimTrailingWhitespace(CharSequence source) {

	    if(source == null)
	        return "";

	    int i = source.length();

	    // loop back to the first non-whitespace character
	    while(--i >= 0 && Character.isWhitespace(source.charAt(i))) {
	    }

	    return source.subSequence(0, i+1);
	}
}
