/*
 * Stand-in for Google Analytics v3's Tracker (no analytics service here): it keeps the
 * parameters set on it and logs each hit merged with them.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> params = new HashMap<String, String>();

	public Tracker(String trackingId) {
		params.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		params.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> merged = new HashMap<String, String>(params);
		merged.putAll(hit);
		Log.d("Tracker", merged.toString());
	}
}
