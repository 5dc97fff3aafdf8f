/*
 * Shows a loading layout, then in a background AsyncTask requests the PNR status for the number in
 * the PNR_NUMBER extra. Jsoup parses the returned HTML into a journey summary and passenger rows,
 * and on the main thread either the status layout or the error layout replaces the loading one.
 * The parse step writes journey, records and errorText from the worker thread; showStatus reads
 * them only in onPostExecute, after the task has finished. A null errorText is the sole sign of
 * success. Back returns to PNRInput, which prefills the saved number.
 */
package com.CalmeNo.IndianRail.PNR;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.network.FormPoster;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Loads the PNR status page for the number from PNRInput in the background, then shows the
 * journey and one row per passenger, or the error text.
 */
public class PNROutput extends Activity {
	private String pnrNumber;
	private String journey;
	/**
	 * Null means success; any non-null value, whether built here or taken from the page, selects
	 * the error layout.
	 */
	private String errorText;
	/**
	 * Starts empty, so a page with the six journey cells but no passenger rows shows an empty
	 * list.
	 */
	private ArrayList<PnrRecord> records = new ArrayList<PnrRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Home.createCount++;
			setContentView(R.layout.getting_layout);
			BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
			bannerAdHelper.showBanner();
			((TextView) findViewById(R.id.getting_layout_textview)).setText("Getting PNR Status...\nPlease wait");
			pnrNumber = getIntent().getStringExtra("PNR_NUMBER");
			new LoadTask().execute();
			Home.trackScreen(this);
		} catch(Exception e) {}
	}

	@Override
	public void onBackPressed() {
		try {
			Intent intent = new Intent(this, PNRInput.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception e) {}
	}

	/**
	 * The page holds the journey in cells of class table_border_both (train number, train name,
	 * date, from, to, class), one row of class passenger per passenger (serial number, booking
	 * status, current status), or an h2 with the error.
	 */
	private void parsePnrStatus(String page) {
		// A null page, or one starting with "Error:", is shown as the error itself without
		// parsing.
		if(page == null || page.startsWith("Error:")) {
			errorText = page == null ? "Error: Unknown Error occured. Please try again." : page;
			return;
		}
		Document doc = Jsoup.parse(page);
		Elements errors = doc.getElementsByTag("h2");
		// Only the first h2 counts, and its text is shown as is; for an unknown number this is the
		// server's flushed-PNR message.
		if(errors.size() > 0) {
			errorText = errors.get(0).text();
			return;
		}
		Elements cells = doc.getElementsByClass("table_border_both");
		// Fewer than six journey cells cannot fill the summary, so this counts as an unknown error
		// instead of failing on an index.
		if(cells.size() < 6) {
			errorText = "Error: Unknown Error occured. Please try again.";
			return;
		}
		// Example: cells 12904, Golden Temple Mail, a date, NDLS, BRC, SL give "12904 - Golden
		// Temple Mail\nDate: ...\nFrom: NDLS  To: BRC\nClass: SL".
		journey = cells.get(0).text() + " - " + cells.get(1).text() + "\nDate: " + cells.get(2).text()
				+ "\nFrom: " + cells.get(3).text() + "  To: " + cells.get(4).text() + "\nClass: " + cells.get(5).text();
		for(org.jsoup.nodes.Element row : doc.select("tr.passenger")) {
			// Each passenger row needs at least three td cells; a shorter row throws, and the task
			// then reports the generic error.
			Elements values = row.getElementsByTag("td");
			PnrRecord record = new PnrRecord();
			record.setSerialNumber(values.get(0).text());
			record.setBookingStatus(values.get(1).text());
			record.setCurrentStatus(values.get(2).text());
			records.add(record);
		}
	}

	private void showStatus() {
		try {
			if(errorText == null) {
				setContentView(R.layout.pnr_output);
				BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
				bannerAdHelper.showBanner();
				((TextView) findViewById(R.id.textview_pnr_journey)).setText("PNR: " + pnrNumber + "\n" + journey);
				((ListView) findViewById(R.id.listViewPnrStatusOutput)).setAdapter(new PnrStatusAdapter(this, records));
			} else {
				// Every "Error:" in the text is removed before display, so the shown message
				// carries no such prefix.
				setContentView(R.layout.show_error);
				((TextView) findViewById(R.id.output_error_textview_value)).setText(errorText.replaceAll("Error:", ""));
			}
		} catch(Exception e) {}
	}

	private class LoadTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The number is appended to the query string unencoded, which holds for the ten
				// digits PNRInput sends.
				String page = new FormPoster().post("http://www.indianrail.gov.in/cgi_bin/inet_pnstat_cgi.cgi?lccp_pnrno1=" + pnrNumber,
						"http://www.indianrail.gov.in/pnr_Enq.html", getApplicationContext());
				parsePnrStatus(page);
			} catch(Exception e) {
				// Any failure, including one after some records were already added, replaces the
				// result with the generic error, which showStatus then shows instead of the
				// partial list.
				errorText = "Error: Unknown Error occured. Please try again.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showStatus();
		}
	}
}
