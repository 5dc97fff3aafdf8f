/*
 * Checks the live running status feature end to end under Robolectric, with the server clock fixed
 * by a rule: the choice screen, the path from the input screen through the captcha screen to the
 * output screen, and the reuse and renewal of the saved session. Each flow builds one activity
 * from the intent the previous one started. The helpers search, open, next and shown carry that
 * chain, so each test reads as a series of screens. The saved session in PreferenceStore is shared
 * across searches within a test, so a later search can skip the captcha screen. The adapter and
 * web view tests exercise their classes directly.
 */
package com.CalmeNo.IndianRail.TrainRunningStatus;

import static com.CalmeNo.IndianRail.Screens.button;
import static com.CalmeNo.IndianRail.Screens.serverClockAt;
import static com.CalmeNo.IndianRail.Screens.waitFor;
import static com.CalmeNo.IndianRail.Screens.waitUntilLoaded;
import static com.CalmeNo.IndianRail.Screens.webViewAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.NTES.CaptchaImageNTES;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainRunningStatusWC.TrainRunningStatusInputWC;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Live running status (Home item 2): the choice screen, the session page, the run of the train
 * and its errors. The server's clock is pinned to 5 Mar 2025 22:00, when 12951 (left Mumbai
 * Central at 17:00) has left Vadodara Jn 25 minutes late.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainRunningStatusTest {

	@Rule
	public final TestRule clock = serverClockAt("2025-03-05T22:00");

	@Before
	public void startHome() {
		// A new process starts without the shared database helper; Home copies the station names.
		Home.localDataStore = null;
		// Home must be set up before any other screen is built, since the later screens read what
		// it loads.
		Robolectric.buildActivity(Home.class).setup();
	}

	@Test
	public void typeScreenOpensLiveStatusOrSpotYourTrainAndBackGoesHome() {
		TrainRunningStatusType type = Robolectric.buildActivity(TrainRunningStatusType.class).setup().get();
		button(type, "Live Running Status").performClick();
		assertEquals(TrainRunningStatusInput.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
		// A fresh screen for each button means each check sees only the start made by its own
		// click.
		type = Robolectric.buildActivity(TrainRunningStatusType.class).setup().get();
		button(type, "Spot Your Train").performClick();
		assertEquals(TrainRunningStatusInputWC.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
		type = Robolectric.buildActivity(TrainRunningStatusType.class).setup().get();
		type.onBackPressed();
		assertEquals(Home.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
		assertTrue(type.isFinishing());
	}

	@Test
	public void liveStatusShowsTheRunAndASecondSearchReusesTheSession() {
		Intent session = search("12951", 2025, 3, 5);
		// A first search has no saved session, so it goes through the captcha screen, which saves
		// the cookie and passes it on to the output screen.
		Intent toOutput = next(open(CaptchaImageNTES.class, session));
		String saved = new PreferenceStore(RuntimeEnvironment.getApplication()).getCaptchaCookie();
		assertTrue(saved.contains("JSESSIONID="));
		assertEquals(saved, toOutput.getStringExtra("CAPTCHA_COOKIE"));

		Activity output = shown(open(TrainRunningStatusOutput.class, toOutput));
		assertEquals("TRAIN : 12951", text(output, R.id.train_number_and_name));
		assertEquals("LAST LOCATION -> Vadodara Jn (21:34)", text(output, R.id.currentStation));
		// 392 out of a maximum of 1384 is about 28.3, shown as 28%.
		assertEquals("28%", text(output, R.id.progress_bar_Text));
		ProgressBar progress = (ProgressBar) output.findViewById(R.id.progress_bar);
		assertEquals(1384, progress.getMax());
		assertEquals(392, progress.getProgress());
		ListView stops = (ListView) output.findViewById(R.id.listViewTrainRunningStatusOutput);
		assertEquals(6, stops.getAdapter().getCount());
		View atVadodara = stops.getAdapter().getView(2, null, stops);
		assertEquals("Vadodara Jn - BRC (392 kms)", text(atVadodara, R.id.station_name));
		assertEquals("Actual / Expected Departure -> 21:34", text(atVadodara, R.id.actual_departure));
		assertEquals("Delayed by 25 mins", text(atVadodara, R.id.delay));
		// Kota comes after Vadodara, so it has not been reached yet, and its time and delay are
		// expected values that carry the 25 minutes forward.
		View atKota = stops.getAdapter().getView(4, null, stops);
		assertEquals("Actual / Expected Arrival -> 03:40", text(atKota, R.id.actual_arrival));
		assertEquals("Expected delay by 25 mins", text(atKota, R.id.delay));

		Intent again = search("12951", 2025, 3, 5);
		// The session saved by the first search is still fresh, so this search goes straight to
		// the output screen with the same cookie.
		assertEquals(saved, again.getStringExtra("CAPTCHA_COOKIE"));
		assertEquals("LAST LOCATION -> Vadodara Jn (21:34)", text(shown(open(TrainRunningStatusOutput.class, again)), R.id.currentStation));
	}

	@Test
	public void aSessionTheServerDoesNotKnowIsRenewedAndOneOlderThan30DaysIsNotUsed() {
		PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
		String unknown = "{\"COMBINED_COOKIE\":\"JSESSIONID=0123456789ABCDEF; Path=/;\",\"randomQueryStringParameter\":\"k0123456789=0123456789AB\"}";
		store.saveCaptchaCookie(unknown, System.currentTimeMillis());
		// The fresh timestamp makes the search use the unknown session directly. When the server
		// rejects it, the output screen starts the captcha screen to get a new one.
		Activity refused = open(TrainRunningStatusOutput.class, search("12951", 2025, 3, 5));
		Intent toOutput = next(open(CaptchaImageNTES.class, next(refused)));
		assertNotEquals(unknown, toOutput.getStringExtra("CAPTCHA_COOKIE"));
		assertEquals("LAST LOCATION -> Vadodara Jn (21:34)", text(shown(open(TrainRunningStatusOutput.class, toOutput)), R.id.currentStation));

		// The L makes the product a long. 31 days is 2,678,400,000 ms, which would overflow an
		// int.
		store.saveCaptchaCookie(store.getCaptchaCookie(), System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
		// A session older than 30 days is not reused, so the search goes back to the captcha
		// screen.
		assertEquals(CaptchaImageNTES.class.getName(), search("12951", 2025, 3, 5).getComponent().getClassName());
	}

	@Test
	public void aRunNotYetStartedOrEndedShowsItsPlace() {
		// At 16:00 the train has not yet made its 17:00 departure.
		System.setProperty("railserver.now", "2025-03-05T16:00");
		Activity output = shown(open(TrainRunningStatusOutput.class, next(open(CaptchaImageNTES.class, search("12951", 2025, 3, 5)))));
		assertEquals("TRAIN YET TO START FROM SOURCE STATION", text(output, R.id.currentStation));
		assertEquals("0%", text(output, R.id.progress_bar_Text));

		// 12002 reached Rani Kamlapati at 14:55.
		System.setProperty("railserver.now", "2025-03-05T22:00");
		// The session saved a few lines earlier lets this search skip the captcha screen.
		output = shown(open(TrainRunningStatusOutput.class, search("12002", 2025, 3, 5)));
		assertEquals("TRAIN REACHED TO DESTINATION STATION", text(output, R.id.currentStation));
		assertEquals("100%", text(output, R.id.progress_bar_Text));
		// A finished run fills the bar to 100.
		assertEquals(100, ((ProgressBar) output.findViewById(R.id.progress_bar)).getProgress());
	}

	@Test
	public void wrongNumberUnknownTrainAndADayTheTrainDoesNotRunShowErrors() {
		TrainRunningStatusInput input = input("1295", 2025, 3, 5);
		// A four-digit number is rejected on the input screen: an alert is shown and no screen is
		// started.
		button(input, "Get Status").performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(input).getNextStartedActivity());

		Activity unknown = shown(open(TrainRunningStatusOutput.class, next(open(CaptchaImageNTES.class, search("99999", 2025, 3, 5)))));
		assertTrue(text(unknown, R.id.output_error_textview_value).contains("Train number / Name entered by the user is incorrect"));
		// 12002 does not leave on Fridays.
		Activity notRunning = shown(open(TrainRunningStatusOutput.class, search("12002", 2025, 3, 7)));
		assertTrue(text(notRunning, R.id.output_error_textview_value).contains("Train data not found."));
		// A saved session without the field its requests carry gives no run to show.
		new PreferenceStore(RuntimeEnvironment.getApplication()).saveCaptchaCookie("{\"COMBINED_COOKIE\":\"JSESSIONID=0123456789ABCDEF\"}",
				System.currentTimeMillis());
		// The session is freshly dated, so it is used without a captcha, and the missing field
		// gives the generic server error.
		Activity unread = shown(open(TrainRunningStatusOutput.class, search("12951", 2025, 3, 5)));
		assertEquals("Server is not responding in expected manner. Please try again.", text(unread, R.id.output_error_textview_value));
	}

	@Test
	public void aPassedStopWithoutItsDepartureFlagGetsItsDelayFromItsTimes() {
		TrainStop passed = new TrainStop();
		passed.setScheduledDeparture("12:50");
		passed.setActualDeparture("13:05");
		TrainRunningStatusAdapter adapter = new TrainRunningStatusAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<TrainStop>(Arrays.asList(passed, new TrainStop())), 1);
		assertEquals("Delayed by 15 mins", text(adapter.getView(0, null, null), R.id.delay));
	}

	@Test
	public void webViewButtonOpensTheEnquiryPage() {
		TrainRunningStatusInput input = Robolectric.buildActivity(TrainRunningStatusInput.class).setup().get();
		assertEquals("http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home", webViewAddress(input));
	}

	@Test
	public void theWebViewSavesNoPasswordAndALaterPageStillLoadingAfterAMinuteGetsTheErrorPage() throws Exception {
		String home = "http://enquiry.indianrail.gov.in/mntes/";
		Intent page = new Intent().putExtra("WEBSITE_ADDRESS", home);
		WebView view = (WebView) Robolectric.buildActivity(WebviewTrainRunningStatus.class, page).setup().get().findViewById(R.id.webview);
		assertFalse(view.getSettings().getSavePassword());
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, home, null);
		client.onPageFinished(view, home);
		client.onPageStarted(view, home + "MntesServlet", null);
		// Ends each page's one-minute wait at once.
		waitFor(() -> watchers().size() >= 2);
		for (Thread watcher : watchers()) {
			watcher.interrupt();
			// The join is capped so that a watcher that never ends cannot hang the test.
			watcher.join(5000);
		}
		// Idling the main looper runs whatever the watchers posted, including the load of the
		// error page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/TrainRunningStatus_Webview_Error.html", shadowOf(view).getLastLoadedUrl());
	}

	/** The threads waiting out a web view page's minute. */
	private static List<Thread> watchers() {
		List<Thread> watchers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A match on the class name also catches nested classes, whose names begin with it.
			// Only threads whose stack is inside that code at this moment are found.
			if (Arrays.toString(thread.getStackTrace()).contains(WebviewTrainRunningStatus.class.getName())) {
				watchers.add(thread);
			}
		}
		return watchers;
	}

	private static TrainRunningStatusInput input(String train, int year, int month, int day) {
		TrainRunningStatusInput input = Robolectric.buildActivity(TrainRunningStatusInput.class).setup().get();
		((AutoCompleteTextView) input.findViewById(R.id.auto_train)).setText(train);
		((DatePicker) input.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		return input;
	}

	/** Searches from the input screen; gives the screen it opens. */
	private static Intent search(String train, int year, int month, int day) {
		TrainRunningStatusInput input = input(train, year, month, day);
		button(input, "Get Status").performClick();
		// Returns null when the click started nothing. The intent is consumed, so a second call
		// gives null.
		return shadowOf(input).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checks the route first, so a search that opened a different screen fails here instead of
		// building the wrong activity.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen's background work to open the next screen. */
	private static Intent next(Activity screen) {
		// Peeking leaves the intent in place, so the next line can still take it.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Waits for the screen to show its answer in place of the loading text. */
	private static Activity shown(Activity screen) {
		waitUntilLoaded(screen);
		return screen;
	}

	private static String text(Activity screen, int id) {
		// The decor view covers the whole window, so any view in the layout can be found.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
