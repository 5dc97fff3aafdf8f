package com.CalmeNo.IndianRail.Maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainSchedule.TrainScheduleStationDataInput;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws a train's route and station markers from the stations passed as "schedule_array_list".
 */
public class MapsActivity extends FragmentActivity {
	
	private GoogleMap map;
	private ArrayList<TrainScheduleStationDataInput> stations;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_maps);
		
		// retrieve the bundled Values by key
		Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		stations = extras.getParcelableArrayList("schedule_array_list");
    	}
		
		initMap();
		
		// track the screen view
		Home.trackScreen(MapsActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on every resume, but the null check means the route is drawn only on the
		// first call that obtains a map.
		initMap();
	}
	
	private void initMap() {
		if (map == null) {
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null) {
				// Show the map in the UI
				drawRoute();
			}
		}
	}
	
	
	private void drawRoute() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final ArrayList<LatLng> points = new ArrayList<LatLng>();
				Iterator<TrainScheduleStationDataInput> sItr = stations.iterator();
				while(sItr.hasNext()) {
					final TrainScheduleStationDataInput station = sItr.next();
					String stationName = station.getStationName();
					// Keeps the text after the first '-', e.g. "Name - CODE" gives " CODE". With no
					// '-', indexOf is -1 and the whole name is kept.
					stationName = stationName.substring(stationName.indexOf('-')+1);
					String coordinates = Home.localDataStore.getStationLocation(stationName);
					// Coordinates are split on '-': the first part is latitude, the second
					// longitude. A 0 in either means unknown.
					String[] coords = coordinates.split("-");
					double latitude = Double.valueOf(coords[0]);
					double longitude = Double.valueOf(coords[1]);
					// stations without known coordinates are dropped from the route
					if (latitude != 0.0d && longitude != 0.0d) {
						points.add(new LatLng(latitude, longitude));
					} else {
						// Removing the station keeps stations index-aligned with points, which the
						// marker loop relies on when it reads stations.get(i) for points.get(i).
						sItr.remove();
					}
				}
				
				// The map is only changed on the UI thread.
				MapsActivity.this.runOnUiThread(new Runnable() {
		
					@Override
					public void run() {
						PolylineOptions polylineOptions = new PolylineOptions();
						// add points to polylineOptions
						polylineOptions.addAll(points);
						// polylineOptions width in pixels
						polylineOptions.width(5.0F);
						// create color in which polyline will be drawn
						polylineOptions.color(Color.RED);
						map.addPolyline(polylineOptions);
						// mark out all the station coordinates with station name
						for (int i = 0; i < points.size(); i++) {
							LatLng point = points.get(i);
							String stationName = stations.get(i).getStationName();
							String eta = "Arrival: " +
									stations.get(i).getArrivalTime() +
									" Departure: " +
									stations.get(i).getDepartureTime();
							map.addMarker(new MarkerOptions().position(point).title(stationName).snippet(eta));
						}
						// center the map on the first coordinate and zoom it accordingly
						if (!points.isEmpty()) {
							map.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
							map.animateCamera(CameraUpdateFactory.zoomTo(7.0F));
						}
					}
				});
			}
		}).start();
	}
}
