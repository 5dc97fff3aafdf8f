// Stand-in for Google Analytics, used when the app runs under Robolectric here; no hit is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		// A new instance on each call, not the library's singleton.
		return new GoogleAnalytics();
	}

	/**
	 * Returns a tracker for the given tracker configuration resource.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
