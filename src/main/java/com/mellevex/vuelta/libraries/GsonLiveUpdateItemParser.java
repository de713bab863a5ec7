/*
 * Reads a UTF-8 stream holding a top-level JSON array and turns each element into a LiveUpdateItem
 * with Gson, returning them in array order.
 */
package com.mellevex.vuelta.libraries;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.mellevex.vuelta.live.LiveUpdateItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GsonLiveUpdateItemParser {

	

	// Parser del JSON
	public List<LiveUpdateItem> leerFlujoJson(InputStream in) throws IOException {

		Gson gson = new Gson();

		// Decodes as UTF-8 whatever the device's default charset is.
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		List<LiveUpdateItem> updates = new ArrayList<LiveUpdateItem>();

		reader.beginArray();

		while (reader.hasNext()) {
			// Gson fills the fields that are present, and fields missing from an element keep
			// their default values.
			LiveUpdateItem live_item = gson.fromJson(reader, LiveUpdateItem.class);
			updates.add(live_item);
		}
		reader.endArray();
		// Closing the reader also closes the stream that was passed in.
		reader.close();

		return updates;
	}

}
