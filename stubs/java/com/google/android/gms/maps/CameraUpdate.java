// Stand-in for the Google Maps camera update, used when the app runs under Robolectric here; no map tile is fetched.
package com.google.android.gms.maps;

public class CameraUpdate {
}
