/*
 * Turns a fixed array of StageItem into list rows. Each row shows a header built from the
 * localized stage label, the stage number and the style, then the stage name, then a date line.
 * getView calls checkCurrentDay and getDayOfTheWeek for every row, and both parse the date with
 * the "dd/MM/yy" pattern. The current day's row is highlighted and shows a today label with the
 * schedule, while other rows show an abbreviated weekday before the raw date. Length is shown in
 * kilometres, or in miles when the default shared preference "imperial" is true.
 */
package com.mellevex.vuelta.stageProfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellevex.vuelta.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StageItemAdapter extends ArrayAdapter<StageItem> {
    Activity context;
    StageItem[] datos;
    SharedPreferences prefs;
    
    public StageItemAdapter(Activity context, StageItem[] datos) {
    	super(context, R.layout.stage_row_layout, datos);
    	this.context = context;
    	   this.datos = datos;
    	   // The preferences object is fetched once but read on every getView call, so a change to
    	   // "imperial" shows up when rows are next drawn.
    	   this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	// The passed-in view is ignored and a new row is inflated on every call, which the
    	// suppressed ViewHolder lint check refers to.
    	View item = context.getLayoutInflater().inflate(R.layout.stage_row_layout,null);
    	// This one flag controls both the highlight colour and the date text below; rows for other
    	// days keep the layout's default background.
    	boolean isToday = checkCurrentDay(datos[position].getDate());
    	if(isToday){
    		item.setBackgroundColor(context.getResources().getColor(R.color.background_color));
    	}
    	TextView stage_style = (TextView)item.findViewById(R.id.stage_type);
    	stage_style.setText(item.getResources().getString(R.string.stage)+ " "+ datos[position].getNumber() + " - "+ datos[position].getStage_style());
    	TextView stage = (TextView)item.findViewById(R.id.name);
    	stage.setText(datos[position].getStage());
    	TextView date = (TextView)item.findViewById(R.id.date);
    	if(isToday){   		
    		date.setText(item.getResources().getString(R.string.today_stage) + " - "+datos[position].getStage_schedule());
    	}else{
    		date.setText(getDayOfTheWeek(datos[position].getDate()));
    	}
    	if(prefs.getBoolean("imperial", false)){
			DecimalFormat miles_format = new DecimalFormat("0.0");
			// The length string must parse as a float, for example "180.5" gives 180.5 * 0.62137 =
			// 112.157, formatted with "0.0" as "112.2 MI"; text that is not a number throws
			// NumberFormatException.
			float miles = Float.parseFloat(datos[position].getLength());
			TextView number = (TextView)item.findViewById(R.id.number);
    		number.setText(miles_format.format(miles * 0.62137) + " MI");
		}else{
			TextView number = (TextView)item.findViewById(R.id.number);
	    	number.setText(datos[position].getLength() + " KM");
		}
		
		
    	return(item);
    }
    public boolean checkCurrentDay(String date) {

        // The pattern reads day, month and two-digit year, and it must match the format of the
        // dates resource array.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");

        try {

            Date strDate = sdf.parse(date);

            // The parsed time is midnight of that day, and DateUtils.isToday checks whether it
            // falls on the device's current day.
            if (DateUtils.isToday(strDate.getTime())) {
            	//today
            	return true;
            } else {
            	return false;
            }

        } catch (ParseException e) {
            // A string that cannot be parsed is logged and falls through, so that row is treated
            // as not today.
            e.printStackTrace();
        }
        return false;
    }
    public String getDayOfTheWeek(String date){

    	SimpleDateFormat newDateFormat = new SimpleDateFormat("dd/MM/yy");
    	Date myDate = null;
    	try {
			 myDate = newDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	// The same formatter is reused: after parsing it switches to "EEE", the locale's short
    	// weekday, which is put in front of the original string, so "Sat " is followed by the
    	// input.
    	newDateFormat.applyPattern("EEE");
    	return newDateFormat.format(myDate) + " " + date;
    }
}
