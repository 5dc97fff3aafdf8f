/*
 * Robolectric tests search station arrivals and departures on the input screen, build the output
 * screen from the started intent, and check list rows or error text while a rule pins the server
 * clock. The search helper fills the station, the going-to station and the hours spinner, clicks
 * Get Trains and waits until the output has loaded. One test checks that a CaptchaImageNTES screen
 * left while its background load is still queued starts no activity when that load ends.
 */
package com.CalmeNo.IndianRail.StationArrDep;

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
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.NTES.CaptchaImageNTES;
import com.CalmeNo.IndianRail.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Station arrivals/departures: the trains due at a station within the chosen hours. */
@RunWith(RobolectricTestRunner.class)
public class StationArrDepTest {

	/**
	 * The pinned time decides which trains are due within each hours window, so the expected rows
	 * depend on it.
	 */
	@Rule
	public final TestRule clock = serverClockAt("2025-01-10T20:00");

	@Test
	public void trainsDueWithinTheHoursAreListedEarliestFirst() {
		// Hours position 3 takes in both Rajdhani trains; 21:35 the same day comes before 03:55
		// the next day.
		Activity output = search("Kota Jn#KOTA", "", 3);
		ListView list = (ListView) output.findViewById(R.id.listViewStationArrDepOutput);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("12952 - New Delhi Rajdhani Express (RAJDHANI)", text(list, 0, R.id.train_Number_Name_Type));
		assertEquals("Sch Arr -> 21:35 10-Jan", text(list, 0, R.id.scheduled_Arrival));
		assertEquals("Delay Arr -> No Delay", text(list, 0, R.id.delay_Arrival));
		assertEquals("12951 - Mumbai Rajdhani Express (RAJDHANI)", text(list, 1, R.id.train_Number_Name_Type));
		assertEquals("Src Stn -> Mumbai Central - MMCT", text(list, 1, R.id.source_Station));
		assertEquals("Dest Stn -> New Delhi - NDLS", text(list, 1, R.id.destination_Station));
		assertEquals("Act Arr -> 03:55 11-Jan (expected)", text(list, 1, R.id.actual_Arrival));
		assertEquals("Delay Dep -> Delayed by 40 min.", text(list, 1, R.id.delay_Departure));
	}

	@Test
	public void goingToStationAndHoursNarrowTheList() {
		// A bare station code works as well as the Name#CODE form, and the going-to station leaves
		// only the train bound for NDLS.
		ListView toDelhi = (ListView) search("KOTA", "New Delhi#NDLS", 3).findViewById(R.id.listViewStationArrDepOutput);
		assertEquals(1, toDelhi.getAdapter().getCount());
		assertEquals("12951 - Mumbai Rajdhani Express (RAJDHANI)", text(toDelhi, 0, R.id.train_Number_Name_Type));

		// Within 2 hours only 12952 (21:35) comes; 12951 is due at 03:55.
		assertTrue(error(search("KOTA", "NDLS", 0)).startsWith(" No train data found."));
	}

	@Test
	public void unknownStationShowsTheServiceMessage() {
		// Hours position 0 is used here, yet the station check fails before any time filtering.
		assertEquals(" Station code XYZ is not valid. Please check it and try again.", error(search("XYZ", "", 0)));
	}

	@Test
	public void webViewButtonOpensTheEnquiryPage() {
		assertEquals("http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home",
				webViewAddress(Robolectric.buildActivity(StationArrDepInput.class).setup().get()));
	}

	@Test
	public void leavingTheSessionScreenWhileItLoadsOpensNoResultLater() throws Exception {
		// holds the screen's load back until the user has left
		CountDownLatch slowPage = new CountDownLatch(1);
		// This task blocks AsyncTask's serial executor, so any AsyncTask the screen starts waits
		// behind it until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slowPage.await();
			} catch (InterruptedException e) {
			}
		});
		// The extras name the calling screen and the station code the session is for.
		Intent session = new Intent().putExtra("CALLING_CLASS", "StationArrDepInput").putExtra("STATION_CODE", "KOTA");
		ActivityController<CaptchaImageNTES> screen = Robolectric.buildActivity(CaptchaImageNTES.class, session).setup();
		// Pressing back starts StationArrDepInput at once, as the next assertion checks, and that
		// call also takes the intent off the started-activity list.
		screen.get().onBackPressed();
		assertEquals(StationArrDepInput.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		// The screen is destroyed before the latch opens, so its load can only finish after the
		// activity is gone.
		screen.pause().stop().destroy();
		slowPage.countDown();
		// runs once the screen's own load has ended
		FutureTask<Void> loadEnded = new FutureTask<Void>(() -> null);
		// The executor is serial, so this empty task runs only after the screen's queued load; the
		// 20-second get waits for that.
		AsyncTask.SERIAL_EXECUTOR.execute(loadEnded);
		loadEnded.get(20, TimeUnit.SECONDS);
		// Idling runs any result the load posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// After the back press's intent was taken above, nothing else may have been started.
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
	}

	/** Fills the input screen, taps Get Trains and waits for the output screen's result. */
	private static Activity search(String station, String goingTo, int hoursPosition) {
		Activity input = Robolectric.buildActivity(StationArrDepInput.class).setup().get();
		((AutoCompleteTextView) input.findViewById(R.id.auto_station)).setText(station);
		((AutoCompleteTextView) input.findViewById(R.id.auto_going_to)).setText(goingTo);
		((Spinner) input.findViewById(R.id.spinner_select_hours)).setSelection(hoursPosition);
		button(input, "Get Trains").performClick();
		// The intent Get Trains started is used to build the output screen, as the system would.
		Intent next = shadowOf(input).getNextStartedActivity();
		Activity output = Robolectric.buildActivity(StationArrDepOutput.class, next).setup().get();
		waitUntilLoaded(output);
		return output;
	}

	private static String error(Activity output) {
		return ((TextView) output.findViewById(R.id.output_error_textview_value)).getText().toString();
	}

	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
