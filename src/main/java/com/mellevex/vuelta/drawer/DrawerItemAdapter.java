/*
 * Builds drawer rows from a DrawerItem array. The row whose index was stored with setSelectItem
 * gets its selected icon and a shaded background, and every other row gets its normal icon on
 * white. The row at MainActivity.PREMIUM_ITEM shows an in-app subtitle, while all other rows hide
 * the subtitle. The selection lives only in mItemIndex.
 */
package com.mellevex.vuelta.drawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevex.vuelta.MainActivity;
import com.mellevex.vuelta.R;

public class DrawerItemAdapter extends ArrayAdapter {

	Activity context;
	DrawerItem[] datos;
	/**
	 * -1 matches no position, since positions start at 0, so no row looks selected until
	 * setSelectItem is called.
	 */
	private int mItemIndex = -1;

	public DrawerItemAdapter(Activity context, DrawerItem[] datos) {
		super(context, R.layout.drawer_item_row, datos);
		this.context = context;
		this.datos = datos;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inicializamos
		LayoutInflater inflater = context.getLayoutInflater();
		// Each call inflates a new row, so hiding the subtitle or shading the background on one
		// position never leaks to another.
		View item = inflater.inflate(R.layout.drawer_item_row, null);

		ImageView itemPhoto = (ImageView) item.findViewById(R.id.rowIcon);

		if (getSelectItem() == position) {

			itemPhoto.setImageDrawable(datos[position].getIcon_selected());
			item.setBackgroundResource(R.color.background_color);

		} else {

			itemPhoto.setImageDrawable(datos[position].getIcon());
			item.setBackgroundColor(Color.WHITE);

		}

		TextView rowText = (TextView) item.findViewById(R.id.rowText);
		rowText.setText(datos[position].getText());

		 //In-app purchase subtitle only on the item at position 6
			if(position==MainActivity.PREMIUM_ITEM){
			 TextView rowSubText = (TextView) item
			 .findViewById(R.id.rowSubText);
			 rowSubText.setText(R.string.inapp_text);
			}else{
				// Other rows hide the subtitle entirely rather than leaving it blank.
				TextView rowSubText = (TextView) item
						 .findViewById(R.id.rowSubText);
						 rowSubText.setVisibility(View.GONE);

			}



		return (item);
	}

	public void setSelectItem(int index) {
		mItemIndex = index;
	}

	public int getSelectItem() {
		return mItemIndex;
	}

}
