/*
 * Renders each CyclistItem as a standings row: a 1-based rank with gold, silver and bronze colours
 * for the first three rows, the name, a bib–country–team line, and a time column. Rows whose bib
 * is in a fixed set get a highlighted background.
 */
package com.mellevex.vuelta.cyclist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellevex.vuelta.R;

import java.util.List;

public class CyclistItemAdapter extends ArrayAdapter<CyclistItem> {


	/**
	 * Kept as an Activity because getView needs its getLayoutInflater.
	 */
	private Activity context;
	/**
	 * The same list given to ArrayAdapter; rows read it by position, so the rank shown follows
	 * list order.
	 */
	private List<CyclistItem> datos;
	

	public CyclistItemAdapter(Activity context, List<CyclistItem> datos) {
		
		
		super(context, R.layout.cyclist_row_layout, datos);
		this.context = context;
		this.datos = datos;
	
		

	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inicializamos
	
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on each call, so colours or backgrounds set for one position
		// never carry over to another.
		View item = inflater
				.inflate(R.layout.cyclist_row_layout, parent, false);
		item.setOnClickListener(null);
		
		
		//rank		
		TextView rank = (TextView) item.findViewById(R.id.rank);
		// Position 0 shows "1", position 9 shows "10".
		rank.setText(""+(position+1)+"");
		
		//First, second and third place
		if(position == 0 ){
			rank.setTextColor( item.getContext().getResources().getColor( R.color.gold ) );
		}else if(position ==1){
			rank.setTextColor( item.getContext().getResources().getColor( R.color.silver ) );
		}else if(position ==2){
			rank.setTextColor( item.getContext().getResources().getColor( R.color.bronze ) );
		}
		
		//name
		TextView name = (TextView) item.findViewById(R.id.name); 
		name.setText(datos.get(position).getName());
			
		
		// Number
		String number = datos.get(position).getNumber();
			// Without a bib the line starts at the country; with bib "21" it reads "21 - "
			// followed by country and team.
			if (number == null) {
				number = "";
				
			}
			else{
				number= number+" - ";
				// Checks the raw bib, not the string with " - " appended.
				if (checkTopCyclist(datos.get(position).getNumber())){
					
					item.setBackgroundColor(context.getResources().getColor(R.color.background_color));
				}
			}
	
		//Country, Team & Dorsal
		TextView country = (TextView) item.findViewById(R.id.country);
		country.setText(number+datos.get(position).getCountry()+" - "+ datos.get(position).getTeam());		
		
		
 		// Time - Time Plus- General
		if(position == 0 ){
			
			// The first row shows its own time value, while later rows prefer time_plus.
			TextView time =(TextView) item
			.findViewById(R.id.time);
			time.setText(datos.get(position).getTime());
			
		}
		else{
			
			// When time_plus is absent, the row falls back to its time value.
			if(datos.get(position).getTime_plus()== null){
				
				TextView time =(TextView) item
						.findViewById(R.id.time);
					time.setText(datos.get(position).getTime());
			}
			else{
				
				TextView time =(TextView) item
						.findViewById(R.id.time);
					time.setText(datos.get(position).getTime_plus());
			}
			
		}
		
		return (item);
	}
	
	/**
	 * Exact string match on the bib: "21" gives true, while "22" or "021" give false.
	 */
	private  boolean checkTopCyclist(String number){
		
		//highlighted riders by bib number
		switch(number){
			case "1" : return true;
			case "21" : return true;
			case "23" : return true;
			case "24" : return true;
			case "51" : return true;
			case "121" : return true;
			case "122" : return true;
			case "171" : return true;
			case "181" : return true;
			case "201" : return true;
			case "209" : return true;
		
		}
		
		return false;
	}

}
