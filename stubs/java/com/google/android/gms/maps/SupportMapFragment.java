// Stand-in for the Google Maps fragment, used when the app runs under Robolectric here; no map tile is fetched.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflated from the layout's fragment tag; shows an empty view and hands out one GoogleMap.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * Never null here, unlike the library's getMap before onCreateView.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
