package com.mellevex.vuelta.live;

/**
 * One live update as the live feed gives it. text is HTML, and url is empty when the update links
 * nowhere.
 */
public class LiveUpdateItem {

	private String date;
	private String title;
	private String text;
	private String url;

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

}
