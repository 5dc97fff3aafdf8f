// Stand-in for the Google Analytics hit builders, used when the app runs under Robolectric here; no hit is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	/**
	 * Event hit builder.
	 */
	public static class a {

		public a a(String category) {
			return this;
		}

		public Map<String, String> a() {
			return new HashMap<String, String>();
		}
	}

	/**
	 * Screen view hit builder.
	 */
	public static class d {

		public Map<String, String> a() {
			return new HashMap<String, String>();
		}
	}
}
