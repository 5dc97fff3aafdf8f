/*
 * Tests open the station code and train number lookup from the Home grid and check that typed text
 * suggests exactly one entry from the StationsAndTrains database, once with no database file
 * present and once over a file at version 3. The pick helper types text, polls until the
 * suggestion list holds one item, then completes it as a user would, and the code and number
 * labels are checked afterwards.
 */
package com.CalmeNo.IndianRail.StationCodeTrainNumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationCodeTrainNumberTest {

	@Test
	public void typedStationAndTrainShowTheirCodeAndNumberFromTheShippedDatabase() throws Exception {
		lookUpStationAndTrain();
	}

	@Test
	public void anOlderStationDatabaseIsReplacedByTheShippedOne() throws Exception {
		// An earlier version's database: the first query upgrades it.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("StationsAndTrains.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase older = SQLiteDatabase.openOrCreateDatabase(file, null);
		older.setVersion(3);
		older.close();
		lookUpStationAndTrain();
	}

	private static void lookUpStationAndTrain() throws Exception {
		// A helper made in an earlier test holds that test's files: Home makes a fresh one.
		Home.localDataStore = null;
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// The grid item at position 8 starts the lookup screen, which is built next from the
		// started intent.
		grid.performItemClick(null, 8, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		StationCodeTrainNumber screen = Robolectric.buildActivity(StationCodeTrainNumber.class, started).setup().get();

		assertEquals("Vadodara Jn#BRC", pick(screen, R.id.auto_station_name, "Vadod"));
		assertEquals("Station Code ->BRC", ((TextView) screen.findViewById(R.id.textview_station_code)).getText().toString());

		// Lowercase "golden" still finds the train, so matching ignores case.
		assertEquals("Golden Temple Mail#12904", pick(screen, R.id.auto_train_name, "golden"));
		assertEquals("Train Number ->12904", ((TextView) screen.findViewById(R.id.textview_train_number)).getText().toString());
	}

	/** Types the text, waits for the suggestions, and picks the first as a user would. */
	private static String pick(StationCodeTrainNumber screen, int viewId, String typed) throws Exception {
		AutoCompleteTextView view = (AutoCompleteTextView) screen.findViewById(viewId);
		view.setText(typed);
		// Suggestions are filtered off the main thread; the loop waits at most 50 x 50 ms, 2.5
		// seconds, idling the main looper so the filter results get published.
		for (int i = 0; i < 50 && view.getAdapter().getCount() != 1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, view.getAdapter().getCount());
		// Each suggestion row is itself a TextView.
		String suggestion = ((TextView) view.getAdapter().getView(0, null, null)).getText().toString();
		// The drop-down is shown and item 0 selected before performCompletion, so the completion
		// takes that item, and the label checks afterwards depend on it.
		view.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		view.setListSelection(0);
		view.performCompletion();
		shadowOf(Looper.getMainLooper()).idle();
		return suggestion;
	}
}
