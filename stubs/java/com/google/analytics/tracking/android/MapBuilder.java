// Stand-in for Google Analytics' MapBuilder: builds the fields of an event hit for EasyTracker.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mFields = new HashMap<String, String>();

	/**
	 * Sets no hit type field (&t), which Google Analytics' createEvent sets to event.
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.mFields.put("&ec", category);
		builder.mFields.put("&ea", action);
		builder.mFields.put("&el", label);
		builder.mFields.put("&ev", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mFields);
	}
}
