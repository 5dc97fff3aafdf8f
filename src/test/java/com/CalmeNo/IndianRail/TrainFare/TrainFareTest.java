/*
 * Tests the fare enquiry: submit fills the input form, clicks the control beside the date picker,
 * destroys the input activity, and polls the output screen until its header or error view appears.
 * The first test checks the header, each fare line with its colour and bold total, and that going
 * back rebuilds the input with the same search; the second runs error cases through the same path.
 * A rule pins the server clock for both tests, so the journey year follows from it.
 */
package com.CalmeNo.IndianRail.TrainFare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrainFareTest {

	// Spinner positions: class 0 SL, 4 3A, 6 CC; concession 0 none, 1 Artist, 66 Senior Citizen;
	// age 0 thirty, 2 sixty-one; quota 0 GN, 1 CK.

	// The server's journey date for 15 March is then 15-03-2030, a Friday.
	@Rule
	public TestRule clock = Screens.serverClockAt("2029-04-01T10:00");

	@Test
	public void fareShowsHeaderAndFareLinesAndBackRestoresTheSearch() {
		ActivityController<TrainFareInput> input = Robolectric.buildActivity(TrainFareInput.class).setup();
		// Class 4 is 3A, concession 66 is Senior Citizen, age 2 is sixty-one, and quota 1 is CK.
		Activity output = submit(input, "Mumbai Central#MMCT", "New Delhi#NDLS", "Mumbai Rajdhani Express#12951", 4, 66, 2, 1);

		assertEquals("Train Number -> \n12951", text(output, R.id.train_Number));
		assertEquals("Train Name -> \nMumbai Rajdhani Express", text(output, R.id.train_Name));
		assertEquals("Source Station -> \nMumbai Central (MMCT)", text(output, R.id.src_Station));
		assertEquals("Destination Station -> \nNew Delhi (NDLS)", text(output, R.id.dest_Station));
		// Only day and month are fixed, since the server sets the year.
		assertTrue(text(output, R.id.date_fare_output).startsWith("Date -> 15-03-"));

		// 1384 km of 3A at 1.35: base 1868; senior citizen 40% off it, Tatkal 30% on it.
		LinearLayout lines = (LinearLayout) output.findViewById(R.id.fareOutputLinearOutput);
		// 1384 x 1.35 = 1868.4 gives 1868; 40% of 1868 is 747.2, giving -747; 30% is 560.4, giving
		// 560; 1868 + 40 + 45 - 747 + 560 = 1766.
		String[][] expected = { { "Base Fare", "1868" }, { "Reservation Charge", "40" }, { "Superfast Charge", "45" },
				{ "Concession (SRCTZN)", "-747" }, { "Quota Charge (CK)", "560" }, { "Total Amount", "1766" } };
		// Exactly six lines, one per expected pair, with nothing added.
		assertEquals(expected.length, lines.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			ViewGroup line = (ViewGroup) lines.getChildAt(i);
			TextView label = (TextView) line.getChildAt(0);
			TextView value = (TextView) line.getChildAt(1);
			assertEquals(expected[i][0], label.getText().toString());
			assertEquals(expected[i][1], value.getText().toString());
			// Only the last line, Total Amount, is light green and bold; the others are black and
			// not bold.
			boolean total = i == expected.length - 1;
			int color = total ? output.getResources().getColor(R.color.light_green) : Color.BLACK;
			assertEquals(color, label.getCurrentTextColor());
			assertEquals(color, value.getCurrentTextColor());
			assertEquals(total, label.getTypeface() == Typeface.DEFAULT_BOLD);
		}

		output.onBackPressed();
		// Back on the output starts a fresh input screen whose intent carries the search.
		Intent back = shadowOf(output).getNextStartedActivity();
		assertEquals(TrainFareInput.class.getName(), back.getComponent().getClassName());
		TrainFareInput again = Robolectric.buildActivity(TrainFareInput.class, back).setup().get();
		assertEquals("Mumbai Central#MMCT", ((TextView) again.findViewById(R.id.auto_src_station)).getText().toString());
		assertEquals("New Delhi#NDLS", ((TextView) again.findViewById(R.id.auto_dest_station)).getText().toString());
		assertEquals("Mumbai Rajdhani Express#12951", ((TextView) again.findViewById(R.id.auto_train)).getText().toString());
		assertEquals(4, ((Spinner) again.findViewById(R.id.spinner_select_class)).getSelectedItemPosition());
		assertEquals(66, ((Spinner) again.findViewById(R.id.spinner_concession)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_age)).getSelectedItemPosition());
		DatePicker date = (DatePicker) again.findViewById(R.id.date_picker);
		// DatePicker months are 0-based, so 2 is March; the picker gets back the date picked in
		// fill, not the server's year.
		assertEquals("2027-2-15", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
	}

	@Test
	public void fareErrorsShowOnTheErrorScreen() {
		// Columns are from, to, train, class, concession, age, quota and the expected error; bare
		// codes work for stations and train.
		String[][] cases = {
				// a class the train has not
				{ "Mumbai Central#MMCT", "New Delhi#NDLS", "12951", "0", "0", "0", "0",
						"This is not a valid Class For the Given Train. Please use different class and try again." },
				// a senior citizen concession with a younger age
				{ "MMCT", "NDLS", "12951", "4", "66", "0", "0",
						"For getting Senior Citizen Fares, kindly choose the correct age (60 +) from the Age drop down list box." },
				// a concession without a fare
				{ "MMCT", "NDLS", "12951", "4", "1", "0", "0",
						"No Classes Available For This Enquiry On The Given Train. Please enter different input combination and try again." },
				// a station off the route (the server's h2)
				{ "Mumbai Central#MMCT", "Gwalior Jn#GWL", "Bhopal Shatabdi Express#12002", "6", "0", "0", "0",
						"Station MMCT is not on the route of Train No. 12002" },
				// a day the train does not run: a page without fare cells
				{ "New Delhi#NDLS", "Bhopal Jn#BPL", "12002", "6", "0", "0", "0", "Unknown error occured. Please try again" } };
		for (String[] c : cases) {
			Activity output = submit(Robolectric.buildActivity(TrainFareInput.class).setup(), c[0], c[1], c[2],
					Integer.parseInt(c[3]), Integer.parseInt(c[4]), Integer.parseInt(c[5]), Integer.parseInt(c[6]));
			assertEquals(c[7], text(output, R.id.output_error_textview_value));
		}
	}

	/** Fills and submits the form, lets the system destroy the finished input, and loads the output. */
	private static Activity submit(ActivityController<TrainFareInput> input, String from, String to, String train, int travelClass,
			int concession, int age, int quota) {
		fill(input.get(), from, to, train, travelClass, concession, age, quota);
		Intent intent = shadowOf(input.get()).getNextStartedActivity();
		assertEquals(TrainFareOutput.class.getName(), intent.getComponent().getClassName());
		// The input is destroyed as the system would after it finishes, so the output must not
		// depend on it still being alive.
		input.pause().stop().destroy();
		Activity output = Robolectric.buildActivity(TrainFareOutput.class, intent).setup().get();
		// Polls up to 200 x 25 ms, 5 seconds, until either the header or the error view exists.
		for (int i = 0; i < 200 && output.findViewById(R.id.train_Number) == null
				&& output.findViewById(R.id.output_error_textview_value) == null; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return output;
	}

	private static void fill(TrainFareInput form, String from, String to, String train, int travelClass, int concession, int age,
			int quota) {
		((AutoCompleteTextView) form.findViewById(R.id.auto_src_station)).setText(from);
		((AutoCompleteTextView) form.findViewById(R.id.auto_dest_station)).setText(to);
		((AutoCompleteTextView) form.findViewById(R.id.auto_train)).setText(train);
		((Spinner) form.findViewById(R.id.spinner_select_class)).setSelection(travelClass);
		((Spinner) form.findViewById(R.id.spinner_concession)).setSelection(concession);
		((Spinner) form.findViewById(R.id.spinner_age)).setSelection(age);
		((Spinner) form.findViewById(R.id.spinner_quota)).setSelection(quota);
		DatePicker date = (DatePicker) form.findViewById(R.id.date_picker);
		// Month 2 is March, since DatePicker months are 0-based.
		date.updateDate(2027, 2, 15);
		ViewGroup column = (ViewGroup) date.getParent();
		// Clicks the view right after the date picker in its parent; that click must start the
		// output screen, as submit asserts next.
		column.getChildAt(column.indexOfChild(date) + 1).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void sleep() {
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			// The helper cannot throw the checked exception, so an interrupted sleep fails the
			// test as an AssertionError.
			throw new AssertionError(e);
		}
	}
}
