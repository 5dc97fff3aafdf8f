// Stand-in for the Google Analytics tracker, used when the app runs under Robolectric here; no hit is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	/**
	 * Sets the screen name of the following hits.
	 */
	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
