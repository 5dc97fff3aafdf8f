/*
 * Checks the Spot Your Train flow: a search on the input screen opens the output screen, whose
 * station and date spinners reload the status rows whenever either choice changes. The server
 * clock is fixed by the rule. Each value is read from the rows by its label, not by its position.
 * The tests also cover the error page, going back from it, and the error messages from the
 * service.
 */
package com.CalmeNo.IndianRail.TrainRunningStatusWC;

import static com.CalmeNo.IndianRail.Screens.button;
import static com.CalmeNo.IndianRail.Screens.serverClockAt;
import static com.CalmeNo.IndianRail.Screens.waitUntilLoaded;
import static com.CalmeNo.IndianRail.Screens.webViewAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Spot your train: the train's stations, then its status at one station on one day. */
@RunWith(RobolectricTestRunner.class)
public class SpotYourTrainTest {

	// A Friday evening: 12951 left Mumbai Central at 17:00 and has passed Surat.
	@Rule
	public final TestRule clock = serverClockAt("2025-01-10T20:00");

	@Test
	public void statusAtAStationReloadsWhenTheStationOrDayChanges() {
		TrainRunningStatusOutputWC output = search("Mumbai Rajdhani Express#12951");
		Spinner stations = (Spinner) output.findViewById(R.id.spinner_select_station);
		// The spinner lists every station of the train, and position 2 is Vadodara.
		assertEquals(6, stations.getCount());
		assertEquals("Vadodara Jn - BRC", stations.getItemAtPosition(2));
		assertEquals("12951 - Mumbai Rajdhani Express", row(output, "Train").getText().toString());
		assertEquals("Mumbai Central - MMCT", row(output, "Journey Station").getText().toString());
		assertEquals("Departed from Surat (ST) at 19:48 10-Jan. No Delay", row(output, "Last Location").getText().toString());
		// The colour of the delay row is light green when there is no delay, and red in the check
		// below when there is one.
		assertEquals(output.getResources().getColor(R.color.light_green), row(output, "Delay Departure").getCurrentTextColor());

		select(output, stations, 2);
		assertEquals("Vadodara Jn - BRC", row(output, "Journey Station").getText().toString());
		assertEquals("21:01 10-Jan", row(output, "Schedule Arrival").getText().toString());
		// 21:01 scheduled plus the 25-minute delay gives 21:26, marked as expected because it has
		// not happened yet.
		assertEquals("21:26 10-Jan (expected)", row(output, "Actual Arrival").getText().toString());
		assertEquals("Delayed by 25 min.", row(output, "Delay Arrival").getText().toString());
		assertEquals(Color.RED, row(output, "Delay Arrival").getCurrentTextColor());
		assertEquals("2", row(output, "Platform").getText().toString());

		select(output, (Spinner) output.findViewById(R.id.spinner_select_start_date), 2);
		assertEquals("11-Jan-2025", row(output, "Journey Date").getText().toString());
		assertEquals("21:26 11-Jan (expected)", row(output, "Actual Arrival").getText().toString());
		assertEquals("Vadodara Jn - BRC", row(output, "Journey Station").getText().toString());
	}

	@Test
	public void backAfterAFailedReloadShowsTheRowsWithTheStationTheyAreFor() {
		TrainRunningStatusOutputWC output = search("12951");
		// The run at Ratlam today left Mumbai yesterday, and that run is cancelled.
		select(output, (Spinner) output.findViewById(R.id.spinner_select_station), 3);
		assertTrue(errorText(output).contains("is cancelled for its run starting 09-Jan-2025."));
		// Back from the error page shows the rows and the spinner choice from before the failed
		// reload.
		output.onBackPressed();
		assertEquals("Mumbai Central - MMCT", row(output, "Journey Station").getText().toString());
		assertEquals("Mumbai Central - MMCT", ((Spinner) output.findViewById(R.id.spinner_select_station)).getSelectedItem());
	}

	@Test
	public void aDayTheTrainDoesNotTouchTheStationLetsAnotherDayBePicked() {
		// 12002 does not leave New Delhi on Fridays.
		TrainRunningStatusOutputWC output = search("12002");
		assertEquals(" Train touches your journey station on MON, TUE, WED, THU, SAT, SUN only. Please check it and try again.",
				errorText(output));

		output.onBackPressed();
		// After back, the form is still on the same screen with no rows, and no other screen is
		// started.
		assertTrue(output.findViewById(R.id.spinner_select_station) != null);
		assertEquals(0, ((LinearLayout) output.findViewById(R.id.trainRunningStatusWCLinearlayout)).getChildCount());
		assertNull(shadowOf(output).getNextStartedActivity());

		// 9 January is a Thursday, a day on which the train runs.
		select(output, (Spinner) output.findViewById(R.id.spinner_select_start_date), 0);
		assertEquals("09-Jan-2025", row(output, "Journey Date").getText().toString());
		assertEquals("06:00 09-Jan", row(output, "Schedule Departure").getText().toString());
		assertEquals("Reached its destination Rani Kamlapati (RKMP) at 14:55 09-Jan. No Delay",
				row(output, "Last Location").getText().toString());
	}

	@Test
	public void aStationWithAHyphenInItsNameIsAskedForByItsCode() {
		assertEquals("Vasco-da-Gama - VSG", row(search("12779"), "Journey Station").getText().toString());
	}

	@Test
	public void serviceErrorsShowOnTheErrorPage() {
		assertEquals(" Train number 99999 is not valid. Please check it and try again.", errorText(search("99999")));
		// 12302 is cancelled for today's run.
		assertEquals(" Train 12302 is cancelled for its run starting 10-Jan-2025. Please check it and try again.",
				errorText(search("12302")));
	}

	@Test
	public void webViewButtonOpensTheEnquiryPage() {
		assertEquals("http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home",
				webViewAddress(Robolectric.buildActivity(TrainRunningStatusInputWC.class).setup().get()));
	}

	/** Types the train on the input screen, taps Get Status and waits for the output screen. */
	private static TrainRunningStatusOutputWC search(String train) {
		Activity input = Robolectric.buildActivity(TrainRunningStatusInputWC.class).setup().get();
		((AutoCompleteTextView) input.findViewById(R.id.auto_train)).setText(train);
		button(input, "Get Status").performClick();
		// The input screen starts the output screen straight away, so no waiting is needed before
		// the intent is read.
		Intent next = shadowOf(input).getNextStartedActivity();
		TrainRunningStatusOutputWC output = Robolectric.buildActivity(TrainRunningStatusOutputWC.class, next).setup().get();
		waitUntilLoaded(output);
		return output;
	}

	private static void select(Activity output, Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling the main looper lets the spinner's selection listener run, which starts the
		// reload that waitUntilLoaded then waits for.
		shadowOf(Looper.getMainLooper()).idle();
		waitUntilLoaded(output);
	}

	private static String errorText(Activity output) {
		return ((TextView) output.findViewById(R.id.output_error_textview_value)).getText().toString();
	}

	/** The value beside this label in the status rows. */
	private static TextView row(Activity output, String label) {
		ViewGroup rows = (ViewGroup) output.findViewById(R.id.trainRunningStatusWCLinearlayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row holds its label as child 0 and its value as child 1. The first row whose
			// label matches is used.
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			if (((TextView) row.getChildAt(0)).getText().toString().equals(label)) {
				return (TextView) row.getChildAt(1);
			}
		}
		// Fails the test when no row has the label, so a missing row gives a clear message rather
		// than a null.
		throw new AssertionError("no row " + label);
	}
}
