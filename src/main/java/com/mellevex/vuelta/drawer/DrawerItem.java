/*
 * Holds one navigation drawer entry: an icon, a second icon for the selected state, a label and a
 * numeric id.
 */
package com.mellevex.vuelta.drawer;

import android.graphics.drawable.Drawable;

public class DrawerItem {

	protected Drawable icon;
	protected Drawable icon_selected;
	protected String text;
	protected long id;

	// Creates a new DrawerItem
	public DrawerItem(Drawable icon, Drawable icon_selected, String text) {
		// The constructor leaves id unset.
		super();
		this.icon = icon;
		this.text = text;
		this.icon_selected = icon_selected;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon_selected() {
		return icon_selected;
	}

	public void setIcon_selected(Drawable icon_selected) {
		this.icon_selected = icon_selected;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns 0 unless setId has been called.
	 */
	public long getId() {

		return this.id;
	}

	public void setId(long id) {

		this.id = id;
	}

}
