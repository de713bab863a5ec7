/*
 * Holds the four text fields of one feed item; RssParserSax sets each when its element closes, so
 * a field whose element is absent stays null.
 */
package com.mellevex.vuelta.news;

/**
 * One item of an RSS feed, filled by RssParserSax.
 */
public class NewsItem {

	private String title;
	private String link;
	private String description;
	/**
	 * Stays the feed's raw text; nothing here parses it.
	 */
	private String pubDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

}
