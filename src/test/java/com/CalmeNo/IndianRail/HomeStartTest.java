/*
 * Resolves the launcher activity from the manifest by querying the package manager with a MAIN and
 * LAUNCHER intent limited to this package. It starts that activity with the same intent and prints
 * its visible texts and each menu button label to standard output. It then asserts that the screen
 * is Home, that the grid has 17 labels with the expected first and last, and that none is empty.
 */
package com.CalmeNo.IndianRail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the manifest's launcher activity as the system would and prints what its screen shows;
 * the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Test
	public void launcherStartsHomeWithSeventeenLabelledMenuButtons() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match; with no launcher activity the empty list makes this throw.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		assertEquals(Home.class, activity.getClass());

		System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		printTexts(activity.getWindow().getDecorView());
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			Button button = (Button) row.findViewById(R.id.button_gridview_row);
			// Runs of whitespace, line breaks included, collapse to one space, so a label
			// "Seat\nAvailability" compares as "Seat Availability".
			labels.add(button.getText().toString().replaceAll("\\s+", " ").trim());
			System.out.println("  [" + i + "] " + labels.get(i));
		}
		assertEquals(17, labels.size());
		assertEquals("Seat Availability", labels.get(0));
		assertEquals("Mail to Developer", labels.get(16));
		for (String label : labels) {
			assertEquals(false, label.isEmpty());
		}
	}

	private static void printTexts(View view) {
		// Hidden views and their children are skipped, and the grid is left out because its labels
		// are printed afterwards with their positions.
		if (view.getVisibility() != View.VISIBLE || view instanceof GridView) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
