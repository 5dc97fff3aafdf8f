// Stand-in for the Google Maps camera update factory, used when the app runs under Robolectric here; no map tile is fetched.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Both methods drop their argument, which the library's updates carry.
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate();
	}

	/**
	 * Zooms to the given level.
	 */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate();
	}
}
