/*
 * Tests cover both train-between-stations flows: the NTES screens filtered by train type and the
 * older screens filtered by travel class. ntes and old build the matching input screen and hand it
 * to search, which fills both stations and the spinner, clicks Get Trains, builds the output
 * screen from the started intent, and waits for the requested view. With an array of row view ids
 * it returns each list row's texts in that order; with null it returns the single text of an error
 * view.
 */
package com.CalmeNo.IndianRail.TrainBetweenStationsNTES;

import static com.CalmeNo.IndianRail.Screens.button;
import static com.CalmeNo.IndianRail.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainBetweenStations.TrainBetweenStationsInput;
import com.CalmeNo.IndianRail.TrainBetweenStations.TrainBetweenStationsOutput;
import com.CalmeNo.IndianRail.TrainRunningStatus.WebviewTrainRunningStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainBetweenStationsTest {

	/**
	 * Views read from each NTES row, in the order the assertions index them: train, from, to,
	 * departure, arrival, days of run.
	 */
	private static final int[] NTES_ROW = { R.id.train_Number_Name_Type, R.id.source_Station, R.id.destination_Station,
			R.id.time_departure, R.id.time_arrival, R.id.days_of_journey };
	/**
	 * Older rows hold train number and name in a different view; the other five columns use the
	 * same ids.
	 */
	private static final int[] OLD_ROW = { R.id.train_Number_And_train_Name, R.id.source_Station, R.id.destination_Station,
			R.id.time_departure, R.id.time_arrival, R.id.days_of_journey };

	@Test
	public void trainsBetweenStationsListsEachTrainWithItsTimesAtTheTwoStations() {
		// Type 0 applies no filter, so both trains between the stations are listed.
		String[][] rows = ntes("New Delhi#NDLS", "Kota Jn#KOTA", 0, R.id.listViewTrainBetweenStationsNTESOutput, NTES_ROW);
		assertEquals(2, rows.length);
		assertEquals("12904 - Golden Temple Mail (MAIL EXPRESS)", rows[0][0]);
		assertEquals("From-> New Delhi - NDLS", rows[0][1]);
		assertEquals("To-> Kota Jn - KOTA", rows[0][2]);
		assertEquals("Dep-> 04:15", rows[0][3]);
		assertEquals("Arr-> 11:05", rows[0][4]);
		assertEquals("Days Of Run-> Daily", rows[0][5]);
		assertEquals("12952 - New Delhi Rajdhani Express (RAJDHANI)", rows[1][0]);
		assertEquals("Dep-> 16:55", rows[1][3]);
		assertEquals("Arr-> 21:35", rows[1][4]);
	}

	@Test
	public void trainTypeFiltersAndNoTrainOrUnknownStationShowErrors() {
		// 14 Rajdhani, 15 Shatabdi, 2 all passenger trains
		String[][] rajdhani = ntes("New Delhi#NDLS", "Kota Jn#KOTA", 14, R.id.listViewTrainBetweenStationsNTESOutput, NTES_ROW);
		// Type 14 keeps only the Rajdhani train.
		assertEquals(1, rajdhani.length);
		assertEquals("12952 - New Delhi Rajdhani Express (RAJDHANI)", rajdhani[0][0]);
		// The Shatabdi to Bhopal does not run on Fridays, so FRI is missing from its days.
		assertEquals("Days Of Run-> MON,TUE,WED,THU,SAT,SUN",
				ntes("New Delhi#NDLS", "Bhopal Jn#BPL", 15, R.id.listViewTrainBetweenStationsNTESOutput, NTES_ROW)[0][5]);

		// With rowIds null the error text comes back as the only cell, hence [0][0].
		assertEquals(" No Train Between Stations data found. It seems that there is no direct train available for the given train type between the given pair of stations.",
				ntes("New Delhi#NDLS", "Kota Jn#KOTA", 2, R.id.output_error_textview_value, null)[0][0]);
		assertEquals(" Station code XYZ is not valid .Please check it and try again.",
				ntes("XYZ", "Kota Jn#KOTA", 0, R.id.output_error_textview_value, null)[0][0]);
	}

	@Test
	public void webViewButtonOpensTheEnquiryPage() {
		Activity input = Robolectric.buildActivity(TrainBetweenStationsInputNTES.class).setup().get();
		button(input, "Web View").performClick();
		Intent started = shadowOf(input).getNextStartedActivity();
		assertEquals(WebviewTrainRunningStatus.class.getName(), started.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(WebviewTrainRunningStatus.class, started).setup().get();
		// The WebView's shadow records the last URL it was asked to load.
		assertEquals("http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void olderScreensListTrainsOfTheClass() {
		// class 4 is 3A
		String[][] rows = old("New Delhi#NDLS", "Kota Jn#KOTA", 4, R.id.listView_train_between_stations_output, OLD_ROW);
		assertEquals(2, rows.length);
		assertEquals("Train -> 12904 - Golden Temple Mail", rows[0][0]);
		assertEquals("Source Station -> NDLS", rows[0][1]);
		assertEquals("Destination Station -> KOTA", rows[0][2]);
		assertEquals("Departure -> 04:15", rows[0][3]);
		assertEquals("Arrival -> 11:05", rows[0][4]);
		// The older format spells out all seven day names where the NTES screen shows Daily.
		assertEquals("Days Of Run -> MON TUE WED THU FRI SAT SUN", rows[0][5]);
		assertEquals("Train -> 12952 - New Delhi Rajdhani Express", rows[1][0]);
		assertEquals("Departure -> 16:55", rows[1][3]);
		assertEquals("Arrival -> 21:35", rows[1][4]);
	}

	@Test
	public void olderScreensShowDaysOfRunAndErrors() {
		// class 6 is CC
		assertEquals("Days Of Run -> MON TUE WED THU SAT SUN",
				old("New Delhi#NDLS", "Agra Cantt#AGC", 6, R.id.listView_train_between_stations_output, OLD_ROW)[0][5]);
		assertEquals("No Matching Trains Found. Please check train number and/or name and try again.",
				old("New Delhi#NDLS", "Kota Jn#KOTA", 6, R.id.output_error_textview_value, null)[0][0]);
		// The older screens show the station error without the NTES text's leading space and
		// advice.
		assertEquals("Station code XYZ is not valid", old("New Delhi#NDLS", "XYZ", 6, R.id.output_error_textview_value, null)[0][0]);
		// no train runs from Howrah to Mumbai: the page has the stations but no train rows
		assertEquals("No Matching Trains Found. Please check train number and/or name and try again.",
				old("Howrah Jn#HWH", "Mumbai Central#MMCT", 0, R.id.output_error_textview_value, null)[0][0]);
	}

	private static String[][] ntes(String from, String to, int type, int resultId, int[] rowIds) {
		Activity input = Robolectric.buildActivity(TrainBetweenStationsInputNTES.class).setup().get();
		return search(input, R.id.spinner_select_train_type, from, to, type, "Get Trains", TrainBetweenStationsOutputNTES.class, resultId, rowIds);
	}

	private static String[][] old(String from, String to, int travelClass, int resultId, int[] rowIds) {
		Activity input = Robolectric.buildActivity(TrainBetweenStationsInput.class).setup().get();
		return search(input, R.id.spinner_select_class, from, to, travelClass, "Get Trains", TrainBetweenStationsOutput.class, resultId, rowIds);
	}

	/**
	 * Fills the form, clicks, starts the output and waits for the view resultId: the texts of each
	 * list row's rowIds, or with rowIds null the text of that view.
	 */
	private static String[][] search(Activity input, int spinnerId, String from, String to, int position, String button,
			Class<? extends Activity> outputClass, int resultId, int[] rowIds) {
		((TextView) input.findViewById(R.id.auto_src_station)).setText(from);
		((TextView) input.findViewById(R.id.auto_dest_station)).setText(to);
		((Spinner) input.findViewById(spinnerId)).setSelection(position);
		button(input, button).performClick();
		Intent started = shadowOf(input).getNextStartedActivity();
		// Each flow must start its own output class, or the wrong intent is being used.
		assertEquals(outputClass.getName(), started.getComponent().getClassName());
		Activity output = Robolectric.buildActivity(outputClass, started).setup().get();
		// The result view appears only once the load ends, so waiting for it waits for the
		// request.
		waitFor(() -> output.findViewById(resultId) != null);
		// Without row ids the view is read as a single error text.
		if (rowIds == null) {
			return new String[][] { { ((TextView) output.findViewById(resultId)).getText().toString() } };
		}
		ListView list = (ListView) output.findViewById(resultId);
		// One row per adapter item, each with one cell per entry of rowIds.
		String[][] rows = new String[list.getAdapter().getCount()][rowIds.length];
		for (int i = 0; i < rows.length; i++) {
			// A null convertView gives each position a freshly bound row.
			View row = list.getAdapter().getView(i, null, list);
			for (int j = 0; j < rowIds.length; j++) {
				rows[i][j] = ((TextView) row.findViewById(rowIds[j])).getText().toString();
			}
		}
		return rows;
	}
}
