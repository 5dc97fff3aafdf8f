/*
 * Checks the train schedule feature: fetching a schedule from the server, saving it to the local
 * cache and reopening it from there, deleting it, and drawing the route map from its stations. The
 * Home activity is rebuilt before each test, because the cache and data store helpers are static
 * and must match the test's application. Background work finishes off the main thread, so the
 * helpers wait on visible results such as a list, a toast or a polyline instead of on timing. The
 * same 12002 schedule is checked whether it comes from the server or from the cache.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import static com.CalmeNo.IndianRail.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.Maps.MapsActivity;
import com.CalmeNo.IndianRail.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Train schedule (Home item 4): fetch, save and reopen from the cache, delete, route map.
 * Train 12002 in the server's data ends at RKMP, which has no coordinates in the station database.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainScheduleTest {

	/**
	 * Each row is serial|name|arrival|departure. The first stop has "Source" as its arrival and
	 * the last has "Destination" as its departure. RKMP, the seventh stop, has no coordinates, so
	 * the map shows only six.
	 */
	private static final String[] STATIONS_12002 = {
			"1|New Delhi - NDLS|Source|06:00", "2|Mathura Jn - MTJ|07:19|07:21", "3|Agra Cantt - AGC|07:50|07:55",
			"4|Gwalior Jn - GWL|09:23|09:28", "5|Jhansi Jn - JHS|10:45|10:53", "6|Bhopal Jn - BPL|14:30|14:35",
			"7|Rani Kamlapati - RKMP|14:55|Destination" };

	@Before
	public void startHome() {
		// The helpers are static: a fresh test application needs fresh ones, made by Home as on a start.
		Home.localCache = null;
		Home.localDataStore = null;
		Robolectric.buildActivity(Home.class).setup();
	}

	private static Intent next(Activity activity) {
		// Idling the main looper runs any start that was posted to it before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static TrainScheduleInput input() {
		return Robolectric.buildActivity(TrainScheduleInput.class).setup().get();
	}

	/** Opens the output screen for this intent and waits until the schedule (or an error) is shown. */
	private static TrainScheduleOutput output(Intent intent) throws InterruptedException {
		TrainScheduleOutput output = Robolectric.buildActivity(TrainScheduleOutput.class, intent).setup().get();
		// Either view ends the wait, so a failed fetch still returns, and the asserts that follow
		// then fail.
		waitFor(() -> output.findViewById(R.id.listViewTrainScheduleOutput) != null
				|| output.findViewById(R.id.output_error_textview_value) != null);
		return output;
	}

	private static TrainScheduleOutput fetch(String typed) throws InterruptedException {
		TrainScheduleInput input = input();
		((AutoCompleteTextView) input.findViewById(R.id.auto_train)).setText(typed);
		// The click handler is called directly with a null view instead of through a button click.
		input.getTrainScheduleButtonClickHandler(null);
		return output(next(input));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertSchedule12002(TrainScheduleOutput output) {
		assertEquals("Train no. -> \n12002", text(output, R.id.train_number_train_schedule_output));
		assertEquals("Train name -> \nBhopal Shatabdi Express", text(output, R.id.train_name_train_schedule_output));
		assertEquals("Origin -> \nNew Delhi-NDLS", text(output, R.id.source_station_train_schedule_output));
		assertEquals("Days of run -> \nMON,TUE,WED,THU,SAT,SUN", text(output, R.id.days_of_journey_train_schedule_output));
		ListView list = (ListView) output.findViewById(R.id.listViewTrainScheduleOutput);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.serial_number_train_schedule_output_adapter)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.station_name_train_schedule_output_adapter)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.arrival_time_train_schedule_output_adapter)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.departure_time_train_schedule_output_adapter)).getText());
		}
		// The comparison is ordered, so the stations must appear in route order.
		assertEquals(java.util.Arrays.asList(STATIONS_12002), rows);
	}

	/** Fetches 12002, saves it and comes back to the input screen with its saved list. */
	private static TrainScheduleInput saveAndGoBack() throws InterruptedException {
		TrainScheduleOutput output = fetch("12002");
		output.saveScheduleButtonClickListener(null);
		// The first save finishes in the background, so the test waits for its toast.
		waitFor(() -> "Train schedule of train number 12002 - Bhopal Shatabdi Express is saved".equals(ShadowToast.getTextOfLatestToast()));
		// A second save of the same train is refused straight away with the "already present"
		// toast. That is why the saved list holds only one entry.
		output.saveScheduleButtonClickListener(null);
		assertEquals("Train schedule of train number 12002 is already present in database. You don't have to save it again.",
				ShadowToast.getTextOfLatestToast());
		output.onBackPressed();
		// Back starts the input screen, which is rebuilt from that intent so that it loads the
		// saved list.
		return Robolectric.buildActivity(TrainScheduleInput.class, next(output)).setup().get();
	}

	private static View savedRow(TrainScheduleInput input, int position) {
		ListView list = (ListView) input.findViewById(R.id.listViewTrainScheduleInput);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void fetchShowsNumberNameOriginDaysAndStations() throws InterruptedException {
		assertSchedule12002(fetch("Bhopal Shatabdi Express#12002"));
	}

	@Test
	public void savedScheduleIsListedOnceAndReopensFromTheCache() throws InterruptedException {
		TrainScheduleInput input = saveAndGoBack();
		assertEquals(1, input.savedTrains.size());
		TextView entry = (TextView) savedRow(input, 0).findViewById(R.id.textview_train_list);
		assertEquals("Bhopal Shatabdi Express # 12002", entry.getText().toString());

		entry.performClick();
		Intent reopen = next(input);
		// This flag tells the output screen to read the schedule from the cache rather than from
		// the server.
		assertTrue(reopen.getBooleanExtra("Is_need_to_get_data_from_database", false));
		assertSchedule12002(output(reopen));
	}

	@Test
	public void deleteRemovesTheScheduleFromListAndCache() throws InterruptedException {
		TrainScheduleInput input = saveAndGoBack();
		savedRow(input, 0).findViewById(R.id.button_delete_train_schedule).performClick();
		// Deleting runs in the background, so the test waits until the in-memory list is empty.
		waitFor(() -> input.savedTrains.isEmpty());
		assertEquals(0, ((ListView) input.findViewById(R.id.listViewTrainScheduleInput)).getAdapter().getCount());
		// A new input screen also finds nothing, which shows the delete reached the cache and not
		// just the list.
		assertTrue(input().savedTrains.isEmpty());
	}

	/** Opens the route map from the output screen and waits for its route line. */
	private static GoogleMap routeMap(TrainScheduleOutput output) throws InterruptedException {
		output.routeMapButtonClickListener(null);
		MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, next(output)).setup().get();
		GoogleMap map = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The route is drawn after background work, so the test waits for the line to appear.
		waitFor(() -> !map.getPolylines().isEmpty());
		return map;
	}

	@Test
	public void routeMapMarksStationsWithCoordinatesAndDropsTheOthers() throws InterruptedException {
		TrainScheduleOutput output = fetch("12002");
		GoogleMap map = routeMap(output);

		List<MarkerOptions> markers = map.getMarkers();
		// Seven stations minus RKMP, which has no coordinates, leaves six markers.
		assertEquals(6, markers.size());
		assertEquals("New Delhi - NDLS", markers.get(0).title);
		assertEquals("Arrival: Source Departure: 06:00", markers.get(0).snippet);
		assertEquals(28.6430, markers.get(0).position.latitude, 1e-9);
		assertEquals(77.2195, markers.get(0).position.longitude, 1e-9);
		assertEquals("Bhopal Jn - BPL", markers.get(5).title);
		assertEquals("Arrival: 14:30 Departure: 14:35", markers.get(5).snippet);
		assertEquals(23.2663, markers.get(5).position.latitude, 1e-9);
		assertEquals(6, map.getPolylines().get(0).points.size());
		// Point 4 of the six is Jhansi Jn, since RKMP is the only stop left out.
		assertEquals(78.5687, map.getPolylines().get(0).points.get(4).longitude, 1e-9);

		// Saving keeps the stations the route map is drawn from.
		output.saveScheduleButtonClickListener(null);
		waitFor(() -> "Train schedule of train number 12002 - Bhopal Shatabdi Express is saved".equals(ShadowToast.getTextOfLatestToast()));
		// The route map opened after saving still has the same six markers.
		assertEquals(6, routeMap(output).getMarkers().size());
	}
}
