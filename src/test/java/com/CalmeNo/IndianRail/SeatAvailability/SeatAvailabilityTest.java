/*
 * Robolectric tests drive the seat availability input screen through a train lookup, input checks
 * and submit, then check the output screen's rows, colours, paging buttons and error screen. Each
 * test builds activities directly, clicks buttons found by their label, and polls with waitFor
 * until the background load puts a list, dialog or error view on screen. Before each test the
 * railserver.now property is set to noon of the test's today, and it is cleared afterwards, so
 * dates built from LocalDate.now() match what the server returns. The helpers at the end read
 * views back as plain strings or dates for the assertions.
 */
package com.CalmeNo.IndianRail.SeatAvailability;

import static com.CalmeNo.IndianRail.Screens.button;
import static com.CalmeNo.IndianRail.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

	/**
	 * Matches the date text in the output rows: two-digit day, two-digit month and four-digit
	 * year, so day 5 of month 3 becomes 05-03 and then the year.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	/**
	 * Read once per test instance, so the pinned server time and every expected date come from the
	 * same value.
	 */
	private final LocalDate today = LocalDate.now();

	// The server's today is the app's today (the server's clock is India's otherwise).
	@Before
	public void pinServerClock() {
		// The value is an ISO local date-time string, the test's today with the time set to 12:00.
		System.setProperty("railserver.now", today.atTime(12, 0).toString());
	}

	@After
	public void freeServerClock() {
		// Clearing it keeps the pin from leaking into later tests in the same JVM, which would
		// then see a stale day.
		System.clearProperty("railserver.now");
	}

	@Test
	public void getTrainsThenAvailabilityWithNextAndPreviousDays() {
		// setup() runs create, start and resume, so the views exist before they are filled.
		SeatAvailabilityInput input = Robolectric.buildActivity(SeatAvailabilityInput.class).setup().get();
		// Station texts use the Name#CODE form that the autocomplete inputs produce.
		getTrains(input, "Mumbai Central#MMCT", "New Delhi#NDLS");
		assertEquals("Mumbai Rajdhani Express {Mumbai Central - New Delhi} #12951", text(input, R.id.auto_train));
		assertEquals("Mumbai Central#MMCT", text(input, R.id.auto_src_station));
		assertEquals("New Delhi#NDLS", text(input, R.id.auto_dest_station));
		// Picking this train leaves the date picker on today.
		assertEquals(today, pickerDate(input));

		((Spinner) input.findViewById(R.id.spinner_select_class)).setSelection(4);
		// Spinner position 4 is the class shown as "3A (GN)" in the header below; submit also
		// waits for the first rows.
		Activity output = submit(input);
		assertEquals("Mumbai Rajdhani Express-12951", text(output, R.id.train_Number_And_train_Name));
		assertEquals("SOURCE STATION -> Mumbai Central (MMCT)", text(output, R.id.src_Station));
		assertEquals("DESTINATION STATION -> New Delhi (NDLS)", text(output, R.id.dest_Station));
		assertEquals("3A (GN)", text(output, R.id.type_First_Status));
		assertEquals("Booked / Seats", text(output, R.id.type_Second_Status));
		// data.json's seatBookings: 372, 395 and 430 of the 384 berths booked on days 1 to 3.
		String[][] rows = waitForRows(output);
		// A page holds six days, and only the first four are compared. With 384 berths, none
		// booked on day 0 gives AVAILABLE 384, and 372 booked on day 1 leaves 384 - 372 = 12,
		// shown as AVAILABLE 12.
		assertEquals(6, rows.length);
		String[][] first = { { today.format(DAY), "AVAILABLE 384", "0 / 384" },
				{ today.plusDays(1).format(DAY), "AVAILABLE 12", "372 / 384" },
				{ today.plusDays(2).format(DAY), "RAC 12", "395 / 384" },
				{ today.plusDays(3).format(DAY), "WL 15", "430 / 384" } };
		for (int i = 0; i < first.length; i++) {
			assertEquals(first[i][0], rows[i][0]);
			assertEquals(first[i][1], rows[i][1]);
			assertEquals(first[i][2], rows[i][2]);
		}
		// The AVAILABLE and RAC rows use light_green; the WL row stays black.
		int green = output.getResources().getColor(R.color.light_green);
		assertEquals(green, statusColor(output, 1));
		assertEquals(green, statusColor(output, 2));
		assertEquals(Color.BLACK, statusColor(output, 3));

		// The first page covered days 0 to 5, so Next shows days 6 to 11.
		button(output, "Next 6 Days").performClick();
		rows = waitForRows(output);
		assertEquals(today.plusDays(6).format(DAY), rows[0][0]);
		assertEquals(today.plusDays(11).format(DAY), rows[5][0]);

		// Previous always goes to the page before the one on screen, after any Next and Previous.
		String[] buttons = { "Next", "Previous", "Next", "Previous", "Previous" };
		// Expected first day after each click, starting from the page at day 6: Next gives 12,
		// Previous 6, Next 12, Previous 6, Previous 0.
		int[] firstDays = { 12, 6, 12, 6, 0 };
		for (int i = 0; i < buttons.length; i++) {
			button(output, buttons[i] + " 6 Days").performClick();
			// The message carries the button and step index, so a failure names the click that
			// went wrong.
			assertEquals(buttons[i] + " " + i, today.plusDays(firstDays[i]).format(DAY), waitForRows(output)[0][0]);
		}
		// The first page has no earlier days.
		button(output, "Previous 6 Days").performClick();
		// Running the main looper's posted tasks lets the error dialog appear before its text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Requested seat availability dates are outside reservation period. Please check it and try again.", dialogText());
	}

	@Test
	public void pickedTrainMovesTheDateToItsNextRunDayAndGetTrainsErrorsShow() {
		SeatAvailabilityInput input = Robolectric.buildActivity(SeatAvailabilityInput.class).setup().get();
		getTrains(input, "New Delhi#NDLS", "Bhopal Jn#BPL");
		assertEquals("Bhopal Shatabdi Express {New Delhi - Bhopal Jn} #12002", text(input, R.id.auto_train));
		// It runs every day but Friday: today, or Saturday on a Friday.
		LocalDate next = today;
		if (next.getDayOfWeek() == DayOfWeek.FRIDAY) {
			next = next.plusDays(1);
		}
		assertEquals(next, pickerDate(input));

		((TextView) input.findViewById(R.id.auto_dest_station)).setText("XYZ");
		button(input, "Get Trains").performClick();
		// The progress dialog shows first; waiting until the latest dialog is no longer a
		// ProgressDialog waits for the error alert that replaces it.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Not able to get trains list at this moment. \n\nError:  Station code XYZ is not valid .Please check it and try again.",
				dialogText());
	}

	@Test
	public void thePickedTrainFillsTheInputsWhenTheScreenOpensAgain() {
		SeatAvailabilityInput input = Robolectric.buildActivity(SeatAvailabilityInput.class).setup().get();
		getTrains(input, "New Delhi#NDLS", "Kota Jn#KOTA");
		((Spinner) input.findViewById(R.id.spinner_select_train)).setSelection(1);
		// Idling runs the spinner's selection callback, which fills the train field.
		shadowOf(Looper.getMainLooper()).idle();
		String picked = "New Delhi Rajdhani Express {New Delhi - Kota Jn} #12952";
		assertEquals(picked, text(input, R.id.auto_train));

		// A new instance of the screen shows the pick in both the spinner and the train field, so
		// the choice outlives the first activity.
		SeatAvailabilityInput again = Robolectric.buildActivity(SeatAvailabilityInput.class).setup().get();
		assertEquals(picked, ((Spinner) again.findViewById(R.id.spinner_select_train)).getSelectedItem());
		assertEquals(picked, text(again, R.id.auto_train));
	}

	@Test
	public void aRowWithOneClassColumnHidesTheSecondStatus() {
		ArrayList<AvailabilityEntry> entries = new ArrayList<AvailabilityEntry>();
		for (String second : new String[] { "RAC 2", null }) {
			AvailabilityEntry entry = new AvailabilityEntry();
			entry.setDate(today.format(DAY));
			entry.setFirstStatus("AVAILABLE 5");
			entry.setSecondStatus(second);
			entries.add(entry);
		}
		// The adapter is built on the application context alone, with no activity, to test row
		// binding by itself.
		SeatAvailabilityAdapter adapter = new SeatAvailabilityAdapter(RuntimeEnvironment.getApplication(), entries);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.value_Type_Second_Status).getVisibility());
		// The list hands the same row back for the next entry.
		row = adapter.getView(1, row, null);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.value_Type_Second_Status).getVisibility());
	}

	@Test
	public void submitChecksTrainAndReservationPeriod() {
		SeatAvailabilityInput input = Robolectric.buildActivity(SeatAvailabilityInput.class).setup().get();
		((TextView) input.findViewById(R.id.auto_src_station)).setText("Mumbai Central#MMCT");
		((TextView) input.findViewById(R.id.auto_dest_station)).setText("New Delhi#NDLS");
		((TextView) input.findViewById(R.id.auto_train)).setText("1295");
		// 120 days ahead passes the date check, so the incomplete train text "1295" is the error
		// raised.
		setPickerDate(input, today.plusDays(120));
		button(input, "Submit").performClick();
		assertEquals("Please enter valid Train Name or Number.", dialogText());

		((TextView) input.findViewById(R.id.auto_train)).setText("Mumbai Rajdhani Express#12951");
		// 121 days fails where 120 passed, which puts the end of the reservation period between
		// the two.
		setPickerDate(input, today.plusDays(121));
		button(input, "Submit").performClick();
		assertEquals("Date entered is out of reservation period. Please try again.", dialogText());
		// Neither refused submit started the output screen.
		assertNull(shadowOf(input).getNextStartedActivity());
	}

	@Test
	public void serverErrorsShowOnTheErrorScreen() {
		// TemporalAdjusters.next gives the first Friday strictly after today, a day train 12002
		// does not run.
		LocalDate friday = today.with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
		// Each case holds the destination code, an ISO date, and the error text expected on the
		// output screen.
		String[][] cases = {
				{ "BPL", friday.toString(), "Train does not run on the given day. Please check it and try again." },
				{ "ST", today.plusDays(1).toString(),
						"It seems that the selected train does not touch the source / destination station. Please check it and try again." },
				{ "BPL", today.minusDays(1).toString(), "Reservation not available between \nSource and Destination Station" } };
		for (String[] c : cases) {
			LocalDate date = LocalDate.parse(c[1]);
			// The extras stand in for what the input screen sends: class position 6, and the date
			// split into day, month and year strings, with the month 1-based, unlike DatePicker.
			Intent intent = new Intent().putExtra("SourceStation", "NDLS").putExtra("DestinationStation", c[0])
					.putExtra("Train_Name_And_Number", "12002").putExtra("Spinner_class_selected_item_position", 6)
					.putExtra("Day", String.valueOf(date.getDayOfMonth())).putExtra("Month", String.valueOf(date.getMonthValue()))
					.putExtra("Year", String.valueOf(date.getYear()));
			Activity output = Robolectric.buildActivity(SeatAvailabilityOutput.class, intent).setup().get();
			// The error view appears only after the load fails, so waiting for it also waits for
			// the request to finish.
			waitFor(() -> output.findViewById(R.id.output_error_textview_value) != null);
			assertEquals(c[2], text(output, R.id.output_error_textview_value));
		}
	}

	private void getTrains(SeatAvailabilityInput input, String from, String to) {
		((TextView) input.findViewById(R.id.auto_src_station)).setText(from);
		((TextView) input.findViewById(R.id.auto_dest_station)).setText(to);
		button(input, "Get Trains").performClick();
		// The progress dialog is captured straight after the click, before a later dialog can
		// replace it as the latest one.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !progress.isShowing());
		// The train spinner becomes visible only once the train list has arrived.
		assertEquals(View.VISIBLE, input.findViewById(R.id.spinner_select_train).getVisibility());
	}

	private Activity submit(SeatAvailabilityInput input) {
		button(input, "Submit").performClick();
		// Reads the intent that Submit started and builds the output screen from it, as the system
		// would.
		Intent started = shadowOf(input).getNextStartedActivity();
		assertEquals(SeatAvailabilityOutput.class.getName(), started.getComponent().getClassName());
		Activity output = Robolectric.buildActivity(SeatAvailabilityOutput.class, started).setup().get();
		waitForRows(output);
		return output;
	}

	/** Waits for a new list, then gives date, first and second status of each row. */
	private String[][] waitForRows(Activity output) {
		// Waits until the output screen has put its list view on screen.
		waitFor(() -> output.findViewById(R.id.listView) != null);
		ListView list = (ListView) output.findViewById(R.id.listView);
		String[][] rows = new String[list.getAdapter().getCount()][];
		for (int i = 0; i < rows.length; i++) {
			// A null convertView makes the adapter inflate a fresh row, so each row carries only
			// its own entry's text.
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = new String[] { text(row, R.id.value_Date_Availability), text(row, R.id.value_Type_First_Status),
					text(row, R.id.value_Type_Second_Status) };
		}
		return rows;
	}

	private static int statusColor(Activity output, int position) {
		ListView list = (ListView) output.findViewById(R.id.listView);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.value_Type_First_Status)).getCurrentTextColor();
	}

	private static LocalDate pickerDate(Activity input) {
		DatePicker picker = (DatePicker) input.findViewById(R.id.date_picker);
		// DatePicker months run 0 to 11, so 1 is added to get java.time's 1 to 12.
		return LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
	}

	/**
	 * Takes 1 off the month because DatePicker months are 0-based.
	 */
	private static void setPickerDate(Activity input, LocalDate date) {
		((DatePicker) input.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
	}

	private static String dialogText() {
		// The message is read from the first child of the latest dialog's custom view, so the
		// dialogs must be built with a view whose first child is a TextView.
		View view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
