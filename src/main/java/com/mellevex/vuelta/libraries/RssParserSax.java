package com.mellevex.vuelta.libraries;

import com.mellevex.vuelta.news.NewsItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the items of the RSS feed at a URL with a SAX parser: title, link, description and pubDate
 * of each item.
 */
public class RssParserSax {

	private final String rssUrl;

	public RssParserSax(String url) {
		this.rssUrl = url;
	}

	/**
	 * Returns the feed's items in order, or null when the feed can't be fetched or parsed.
	 */
	public List<NewsItem> parse() {
		RssHandler handler = new RssHandler();
		try {
			InputStream in = new URL(rssUrl).openStream();
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.news;
	}

	private static class RssHandler extends DefaultHandler {
		private final List<NewsItem> news = new ArrayList<NewsItem>();
		private final StringBuilder text = new StringBuilder();
		private NewsItem current;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (qName.equals("item")) {
				current = new NewsItem();
			}
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// Channel elements outside any item, such as the feed's own title, are skipped.
			if (current == null) {
				return;
			}
			String value = text.toString().trim();
			if (qName.equals("title")) {
				current.setTitle(value);
			} else if (qName.equals("link")) {
				current.setLink(value);
			} else if (qName.equals("description")) {
				current.setDescription(value);
			} else if (qName.equals("pubDate")) {
				current.setPubDate(value);
			} else if (qName.equals("item")) {
				news.add(current);
				current = null;
			}
		}
	}

}
