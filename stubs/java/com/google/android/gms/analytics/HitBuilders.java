// Stand-in for the Google Analytics hit builders, used when the app runs under Robolectric here; no hit is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	/**
	 * Event hit builder.
	 */
	public static class EventBuilder {

		public EventBuilder setCategory(String category) {
			return this;
		}

		public Map<String, String> build() {
			// Empty; the library's map holds the hit type and category.
			return new HashMap<String, String>();
		}
	}

	/**
	 * Screen view hit builder.
	 */
	public static class ScreenViewBuilder {

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
