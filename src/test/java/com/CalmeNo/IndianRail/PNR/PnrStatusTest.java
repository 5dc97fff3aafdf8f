/*
 * Drives the PNR screens end to end under Robolectric. It types a number into PNRInput, clicks the
 * button beside the field, builds PNROutput from the recorded intent and polls until either the
 * journey text or the error text appears. The tests check the journey summary and passenger rows,
 * the server's message for an unknown number, the prefilled input after back, and that invalid
 * numbers only raise the dialog.
 */
package com.CalmeNo.IndianRail.PNR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

	@Test
	public void statusListsThePassengersAndTheInputKeepsTheNumber() {
		Activity output = submit("4213687905");
		String journey = ((TextView) output.findViewById(R.id.textview_pnr_journey)).getText().toString();
		// Only the start and end of the summary are fixed, so the test does not depend on the
		// journey date in between.
		assertTrue(journey, journey.startsWith("PNR: 4213687905\n12904 - Golden Temple Mail\nDate: "));
		assertTrue(journey, journey.endsWith("\nFrom: NDLS  To: BRC\nClass: SL"));

		ListView list = (ListView) output.findViewById(R.id.listViewPnrStatusOutput);
		ListAdapter adapter = list.getAdapter();
		// Each row is serial number, booking status and current status, in the order the adapter
		// binds them.
		String[][] expected = { { "Passenger 1", "W/L 12,GNWL", "RAC 4" }, { "Passenger 2", "W/L 13,GNWL", "W/L 2" },
				{ "Passenger 3", "W/L 14,GNWL", "W/L 3" } };
		assertEquals(expected.length, adapter.getCount());
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.value_serial_number_pnr_status_adapter));
			assertEquals(expected[i][1], text(row, R.id.value_booking_Status_pnr_status_adapter));
			assertEquals(expected[i][2], text(row, R.id.value_current_Status_pnr_status_adapter));
		}

		output.onBackPressed();
		Intent back = shadowOf(output).getNextStartedActivity();
		assertEquals(PNRInput.class.getName(), back.getComponent().getClassName());
		Activity input = Robolectric.buildActivity(PNRInput.class, back).setup().get();
		// The input prefills from the number saved on the first submit, which is why the field
		// shows it after back.
		assertEquals("4213687905", ((EditText) input.findViewById(R.id.edittext_pnr_number)).getText().toString());
	}

	@Test
	public void unknownPnrShowsTheServerError() {
		Activity output = submit("1234567890");
		assertEquals("FLUSHED PNR / PNR NOT YET GENERATED: 1234567890",
				((TextView) output.findViewById(R.id.output_error_textview_value)).getText().toString());
	}

	@Test
	public void inputRejectsANumberThatIsNotTenDigits() {
		// One number has nine digits and the other has a capital O in place of a zero, so both
		// fail the ten-digit check.
		for (String number : new String[] { "421368790", "42136879O5" }) {
			PNRInput input = Robolectric.buildActivity(PNRInput.class).setup().get();
			click(input, number);
			// A rejected number starts nothing, leaves the input open and shows the error dialog.
			assertNull(shadowOf(input).getNextStartedActivity());
			assertFalse(input.isFinishing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
		}
	}

	/** Types the number, presses the button and loads the status page it opens. */
	private static Activity submit(String number) {
		PNRInput input = Robolectric.buildActivity(PNRInput.class).setup().get();
		click(input, number);
		Intent intent = shadowOf(input).getNextStartedActivity();
		assertEquals(PNROutput.class.getName(), intent.getComponent().getClassName());
		Activity output = Robolectric.buildActivity(PNROutput.class, intent).setup().get();
		// Polls up to 200 times with 25 ms sleeps (about 5 seconds), draining the main looper each
		// time so onPostExecute can swap the layout; it stops at whichever layout appears first.
		for (int i = 0; i < 200 && output.findViewById(R.id.textview_pnr_journey) == null
				&& output.findViewById(R.id.output_error_textview_value) == null; i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return output;
	}

	private static void click(PNRInput input, String number) {
		EditText field = (EditText) input.findViewById(R.id.edittext_pnr_number);
		// The submit button must be the second child of the field's parent; a layout change that
		// moves it breaks this click.
		field.setText(number);
		((ViewGroup) field.getParent()).getChildAt(1).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
