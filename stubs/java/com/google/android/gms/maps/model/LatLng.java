// Stand-in for the Google Maps coordinate, used when the app runs under Robolectric here; no map tile is fetched.
package com.google.android.gms.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given; the library clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
