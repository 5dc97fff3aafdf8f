// Stand-in for the Google Maps map, used when the app runs under Robolectric here; no map tile is fetched.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and polylines added to it; camera moves draw nothing.
 */
public class GoogleMap {

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	/**
	 * Moves the camera.
	 */
	public void moveCamera(CameraUpdate update) {
	}

	/**
	 * Animates the camera.
	 */
	public void animateCamera(CameraUpdate update) {
	}

	/**
	 * Not in the library's GoogleMap; returns the live list, not a copy.
	 */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}
}
