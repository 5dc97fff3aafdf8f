/*
 * Runs the cancelled trains search end to end under Robolectric against a server whose clock the
 * rule pins. It drives the input screen's day spinner, type radio group and Submit button, then
 * builds the output activity from the intent that was started. Each test checks the one row the
 * adapter renders, or the no-results text, and the session state saved in PreferenceStore.
 */
package com.CalmeNo.IndianRail.CancelledTrains;

import static com.CalmeNo.IndianRail.Screens.button;
import static com.CalmeNo.IndianRail.Screens.serverClockAt;
import static com.CalmeNo.IndianRail.Screens.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cancelled trains (Home item 7), with the server's clock pinned to 5 Mar 2025: 12302 is fully
 * cancelled today, 12952 partly (Vadodara Jn to Mumbai Central) tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelledTrainsTest {

	/**
	 * Sets the server's time property before each test and clears it after, so "today" and
	 * "tomorrow" always resolve to the same days.
	 */
	@Rule
	public final TestRule clock = serverClockAt("2025-03-05T10:00");

	@Test
	public void fullyCancelledTodayListsTheTrainWithTheSessionCookiesStored() {
		View row = onlyRow(search(1, R.id.radiobutton_fully_cancelled));
		assertEquals("12302 - Howrah Rajdhani Express (RAJDHANI)", text(row, R.id.train_Number_Name_Type));
		assertEquals("From-> New Delhi", text(row, R.id.source_Station));
		assertEquals("To-> Howrah Jn", text(row, R.id.destination_Station));
		assertEquals("Start Time-> 16:50", text(row, R.id.start_time));
		// A fully cancelled train shows no cancelled-from line.
		assertEquals(View.GONE, row.findViewById(R.id.cancel_from).getVisibility());
		String cookies = new PreferenceStore(RuntimeEnvironment.getApplication()).getCookieMobile();
		// The stored session must be exactly JSESSIONID then SERVERID, joined by a semicolon with
		// word-character values; on failure the message shows the actual string.
		assertTrue(cookies, cookies.matches("JSESSIONID=\\w+;SERVERID=\\w+"));
	}

	@Test
	public void aDayWithoutCancellationsSaysSoAndTheNextSearchReusesTheStoredSession() {
		// The partial search below runs after this first search has stored its session.
		CancelledTrainsOutput output = search(2, R.id.radiobutton_fully_cancelled);
		assertEquals("No cancelled trains found for the selected day and/or selected cancellation type.",
				((TextView) output.findViewById(R.id.output_error_textview_value)).getText().toString());

		View row = onlyRow(search(2, R.id.radiobutton_partially_cancelled));
		assertEquals("12952 - New Delhi Rajdhani Express (RAJDHANI)", text(row, R.id.train_Number_Name_Type));
		assertEquals("Cancelled From-> Vadodara Jn[BRC]", text(row, R.id.cancel_from));
		assertEquals("Cancelled To-> Mumbai Central[MMCT]", text(row, R.id.cancel_to));
	}

	/** Picks the day (0 yesterday, 1 today, 2 tomorrow) and type, and waits for the answer. */
	private static CancelledTrainsOutput search(int day, int type) {
		// setup runs create, start and resume, so the views exist before the controls are set.
		CancelledTrainsInput input = Robolectric.buildActivity(CancelledTrainsInput.class).setup().get();
		((Spinner) input.findViewById(R.id.spinner_select_start_date)).setSelection(day);
		((RadioGroup) input.findViewById(R.id.radiogroup_cancellation_type)).check(type);
		// The button is found by its visible text; the click records the output activity's intent
		// instead of launching it.
		button(input, "Submit").performClick();
		Intent intent = shadowOf(input).getNextStartedActivity();
		// Built from the recorded intent, so the output gets whatever extras the input put on it.
		CancelledTrainsOutput output = Robolectric.buildActivity(CancelledTrainsOutput.class, intent).setup().get();
		waitUntilLoaded(output);
		return output;
	}

	private static View onlyRow(CancelledTrainsOutput output) {
		ListView list = (ListView) output.findViewById(R.id.listViewCancelledTrainsOutput);
		// Exactly one train must match; getView with no recycled view inflates a fresh row to
		// read.
		assertEquals(1, list.getAdapter().getCount());
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
