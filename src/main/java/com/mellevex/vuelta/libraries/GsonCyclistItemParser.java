/*
 * Reads a UTF-8 stream holding a top-level JSON array and turns each element into a CyclistItem
 * with Gson, keeping array order.
 */
package com.mellevex.vuelta.libraries;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.mellevex.vuelta.cyclist.CyclistItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GsonCyclistItemParser {

	
	// Parser del JSON
	public List<CyclistItem> leerFlujoJson(InputStream in) throws IOException {

		Gson gson = new Gson();

		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		List<CyclistItem> cyclists = new ArrayList<CyclistItem>();

		// If the stream does not start with an array, this throws IllegalStateException, which
		// CyclistFragment catches.
		reader.beginArray();

		while (reader.hasNext()) {
			// Each fromJson call on the shared reader consumes exactly one element, so the loop
			// advances; an empty array yields an empty list.
			CyclistItem cyclist = gson.fromJson(reader, CyclistItem.class);
			cyclists.add(cyclist);
		}
		reader.endArray();
		// Closing the reader also closes the stream that was passed in.
		reader.close();

		return cyclists;
	}

	
}
