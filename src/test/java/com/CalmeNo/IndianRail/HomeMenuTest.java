/*
 * Checks Home's menu grid under Robolectric. Tapping one of the first twelve items starts the
 * matching screen and finishes Home, while the later items open a page, dialog, store search or
 * chooser and leave Home open. It also covers how the web view screens load and handle back, the
 * error page for a page still loading after its wait, the exit screen on back, and the update
 * notice driven by the store version property. Each tap is a performItemClick on a freshly
 * inflated row, and the started intent is read from the shadow instead of being launched.
 */
package com.CalmeNo.IndianRail;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.InterstitialAdOnAppClose;
import com.CalmeNo.IndianRail.CancelledTrains.CancelledTrainsInput;
import com.CalmeNo.IndianRail.IRCTC.WebviewIRCTC;
import com.CalmeNo.IndianRail.News.WebviewRailwayNews;
import com.CalmeNo.IndianRail.PNR.PNRInput;
import com.CalmeNo.IndianRail.SeatAvailability.SeatAvailabilityInput;
import com.CalmeNo.IndianRail.SeatMap.WebviewSeatMap;
import com.CalmeNo.IndianRail.StationArrDep.StationArrDepInput;
import com.CalmeNo.IndianRail.StationCodeTrainNumber.StationCodeTrainNumber;
import com.CalmeNo.IndianRail.TrainBetweenStationsNTES.TrainBetweenStationsInputNTES;
import com.CalmeNo.IndianRail.TrainFare.TrainFareInput;
import com.CalmeNo.IndianRail.TrainRunningStatus.TrainRunningStatusType;
import com.CalmeNo.IndianRail.TrainSchedule.TrainScheduleInput;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	/**
	 * setup drives create, start and resume, so the grid and its adapter exist.
	 */
	private Home startHome() {
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	private Intent tap(Home home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// The view passed is a new inflation of the row, not the one on screen; the listener gets
		// the position and an id of 0.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		// Returns null when the tap started nothing, which the store test relies on.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		// Index i in this array must equal the grid position that opens that class.
		Class<?>[] screens = { SeatAvailabilityInput.class, PNRInput.class, TrainRunningStatusType.class,
				StationArrDepInput.class, TrainScheduleInput.class, TrainBetweenStationsInputNTES.class,
				TrainFareInput.class, CancelledTrainsInput.class, StationCodeTrainNumber.class,
				WebviewIRCTC.class, WebviewSeatMap.class, WebviewRailwayNews.class };
		for (int i = 0; i < screens.length; i++) {
			// A new Home for each item, since every tap finishes the one it was made on.
			Home home = startHome();
			Intent started = tap(home, i);
			assertEquals("item " + i, screens[i].getName(), started.getComponent().getClassName());
			assertTrue(home.isFinishing());
			// Item 9 must also carry the login address in its WEBSITE_ADDRESS extra.
			if (i == 9) {
				assertEquals("https://www.irctc.co.in/eticketing/loginHome.jsf", started.getStringExtra("WEBSITE_ADDRESS"));
			}
		}
	}

	@Test
	public void lastItemsLeaveHomeOpenForPagesDialogsAndChoosers() {
		Home home = startHome();
		// Items 12 to 16 share one Home, which stays open throughout, as the last assertion
		// checks.
		Intent facebook = tap(home, 12);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://social.example/pages/app-page", facebook.getDataString());

		tap(home, 13);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The about dialog is searched through its whole view tree, since the address may sit in
		// any nested TextView.
		assertTrue(findText(about.getWindow().getDecorView(), "developer@mail.example"));

		Intent share = tap(home, 15);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must end with the app's own package id.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.CalmeNo.IndianRail"));

		Intent mail = tap(home, 16);
		Intent mailTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("developer@mail.example", mailTo.getData().getSchemeSpecificPart());
		assertFalse(home.isFinishing());
	}

	@Test
	public void ourAppsOpensTheStoreSearchOrToastsWithoutAStore() {
		Home home = startHome();
		assertEquals("market://search?q=exampledeveloper", tap(home, 14).getDataString());

		// With checkActivities on, starting an intent that no activity handles throws, so the
		// second tap starts nothing and Home shows the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(tap(home, 14));
		assertEquals("Unable to find android market application. Please install it.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPagesLoadTheirAddressAndBackLeadsHome() {
		Intent news = new Intent().putExtra("WEBSITE_ADDRESS", "http://www.indianrailwaysnews.com/");
		Activity newsPage = Robolectric.buildActivity(WebviewRailwayNews.class, news).setup().get();
		WebView newsView = (WebView) newsPage.findViewById(R.id.webview);
		assertEquals("http://www.indianrailwaysnews.com/", shadowOf(newsView).getLastLoadedUrl());
		// Two history entries let the view go back once: the first press steps back within the
		// page and starts no screen, and the second is expected to open Home.
		shadowOf(newsView).pushEntryToHistory("http://www.indianrailwaysnews.com/");
		shadowOf(newsView).pushEntryToHistory("http://www.indianrailwaysnews.com/latest");
		newsPage.onBackPressed();
		assertEquals(1, shadowOf(newsView).getGoBackInvocations());
		assertNull(shadowOf(newsPage).getNextStartedActivity());
		newsPage.onBackPressed();
		assertEquals(Home.class.getName(), shadowOf(newsPage).getNextStartedActivity().getComponent().getClassName());

		Activity seatMap = Robolectric.buildActivity(WebviewSeatMap.class).setup().get();
		assertEquals("file:///android_asset/seatmap.html", shadowOf((WebView) seatMap.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aLaterPageStillLoadingAfterAMinuteGetsTheErrorPage() throws Exception {
		Intent irctc = new Intent().putExtra("WEBSITE_ADDRESS", "https://www.irctc.co.in/eticketing/loginHome.jsf");
		WebView view = (WebView) Robolectric.buildActivity(WebviewIRCTC.class, irctc).setup().get().findViewById(R.id.webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "https://www.irctc.co.in/eticketing/loginHome.jsf", null);
		client.onPageFinished(view, "https://www.irctc.co.in/eticketing/loginHome.jsf");
		// Each page start leaves a waiting thread of WebviewIRCTC; only this second page is still
		// loading when its wait ends.
		client.onPageStarted(view, "https://www.irctc.co.in/eticketing/trainBetweenStations.jsf", null);
		// ends each page's one-minute wait at once
		List<Thread> waits = new ArrayList<Thread>();
		// Polls every 50 ms, at most 100 times (about 5 seconds), for threads with a WebviewIRCTC
		// frame in their stack, stopping once two are found.
		for (int i = 0; i < 100 && waits.size() < 2; i++) {
			Thread.sleep(50);
			// The list is rebuilt on each pass so that threads which have ended are dropped.
			waits.clear();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (Arrays.toString(thread.getStackTrace()).contains(WebviewIRCTC.class.getName())) {
					waits.add(thread);
				}
			}
		}
		for (Thread wait : waits) {
			// The interrupt cuts the wait short, and join gives each thread up to 5 seconds to
			// finish before the main looper is drained.
			wait.interrupt();
			wait.join(5000);
		}
		// Runs the tasks the wait threads posted, so the error page load is visible to the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the page still loading after its wait gets the asset error page.
		assertEquals("file:///android_asset/IRCTC_Webview_Error.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void backOnHomeOpensTheExitScreen() {
		Home home = startHome();
		home.onBackPressed();
		Intent exit = shadowOf(home).getNextStartedActivity();
		assertEquals(InterstitialAdOnAppClose.class.getName(), exit.getComponent().getClassName());
		// Back on Home starts the exit screen and finishes Home.
		assertTrue(home.isFinishing());
	}

	@Test
	public void updateNoticeShowsOnlyWhenTheStoreHasANewerVersion() throws Exception {
		PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
		// A store version of 1.0 is not newer, so the flag stays false and the notice layout is
		// hidden.
		System.setProperty("railserver.storeVersion", "1.0");
		startHome();
		// The version check finishes in the background, so a fixed pause comes before the flag is
		// read.
		Thread.sleep(2000);
		assertFalse(store.isApplicationUpdateAvailable());
		assertEquals(View.GONE, startHome().findViewById(R.id.applicationUpdateLayout).getVisibility());

		// Without the property the server is expected to report a newer version; the loop waits up
		// to 5 seconds (50 times 100 ms) for the stored flag.
		System.clearProperty("railserver.storeVersion");
		startHome();
		for (int i = 0; i < 50 && !store.isApplicationUpdateAvailable(); i++) {
			Thread.sleep(100);
		}
		// A new Home reads the stored flag at start, which is what makes the notice visible.
		Home noticed = startHome();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, noticed.findViewById(R.id.applicationUpdateLayout).getVisibility());
		assertEquals(View.VISIBLE, noticed.findViewById(R.id.goToGooglePlayButton).getVisibility());
	}

	private static boolean findText(View view, String text) {
		// Matches any TextView whose text contains the string, searching depth first through
		// nested groups.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
