/*
 * Static helpers shared by the screen tests: a depth-first search for a Button by exact text, a
 * JUnit rule that sets and clears the railserver.now system property around each test, and a poll
 * that drains the main looper until a condition holds. webViewAddress chains these: it clicks Web
 * View, checks which activity started and returns the address its WebView loaded.
 */
package com.CalmeNo.IndianRail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.CalmeNo.IndianRail.TrainRunningStatus.WebviewTrainRunningStatus;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;

/**
 * What a user does on a screen in the tests: find a button by its text, wait for a result, open a
 * web view; and the railway server's clock pinned for a test.
 */
public final class Screens {

	/**
	 * Not instantiable; every member is static.
	 */
	private Screens() {
	}

	/** The button showing this text on the activity's screen, or null. */
	public static Button button(Activity activity, String text) {
		// Searches from the content view, so buttons in the action bar or in dialogs are not
		// found.
		return find(activity.findViewById(android.R.id.content), text);
	}

	private static Button find(View view, String text) {
		// Text must match exactly, case and spacing included; the first match in depth-first order
		// wins.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the input screen's "Web View" button, opens the enquiry web view it starts and gives
	 * the address that loaded.
	 */
	public static String webViewAddress(Activity input) {
		button(input, "Web View").performClick();
		Intent started = shadowOf(input).getNextStartedActivity();
		// Fails unless the click started WebviewTrainRunningStatus; a click that started nothing
		// throws on the null intent.
		assertEquals(WebviewTrainRunningStatus.class.getName(), started.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(WebviewTrainRunningStatus.class, started).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Pins the railway server's clock (railserver.now) to this time during each test. */
	public static TestRule serverClockAt(String time) {
		return new ExternalResource() {
			@Override
			protected void before() {
				// System properties are JVM wide, so everything in the test process sees this
				// clock until after clears it.
				System.setProperty("railserver.now", time);
			}

			@Override
			protected void after() {
				System.clearProperty("railserver.now");
			}
		};
	}

	/** Waits until the activity no longer shows its loading layout. */
	public static void waitUntilLoaded(Activity activity) {
		// The loading layout holds getting_layout_textview; once setContentView replaces it, the
		// lookup returns null.
		waitFor(() -> activity.findViewById(R.id.getting_layout_textview) == null);
	}

	/** Runs the main looper until done holds, for at most 10 seconds. */
	public static void waitFor(BooleanSupplier done) {
		// 200 passes of 50 ms bound the sleeping to about 10 seconds; if done is still false, the
		// final assert fails with "timed out".
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
