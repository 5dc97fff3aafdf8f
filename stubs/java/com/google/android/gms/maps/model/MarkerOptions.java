// Stand-in for the Google Maps marker options, used when the app runs under Robolectric here; no map tile is fetched.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	/**
	 * Public fields in place of the library's getters.
	 */
	public LatLng position;
	public String title;
	public String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * Sets the title.
	 */
	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Sets the snippet.
	 */
	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
