/*
 * Runs a station arrival/departure query and shows the result as a list or as an error message.
 * onCreate reads the search extras, converts the hours spinner position to an hours code, and
 * starts DataLoadTask. Its background step posts the query through JsonPoster, parses the JSON
 * reply into StationArrDepRecord objects, and swaps each type code for a display name. Its UI step
 * then shows the list through StationArrDepAdapter, or, when needsCaptcha is set, passes the same
 * search extras to CaptchaImageNTES. The fields response, hasError and trains are written on the
 * background thread and read afterwards on the UI thread; response doubles as the error text
 * whenever hasError is set.
 */
package com.CalmeNo.IndianRail.StationArrDep;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.NTES.CaptchaImageNTES;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.network.JsonPoster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationArrDepOutput extends Activity {

	/**
	 * Holds the raw reply, or an "Error: ..." text when the request or parsing fails; showResults
	 * strips "Error:" before showing it.
	 */
	private String response;
	private String stationCode, goingToStationCode, hoursCode;
	private int hoursPosition;
	private int trainTypePosition;
	private ArrayList<StationArrDepRecord> trains = new ArrayList<StationArrDepRecord>();
	/**
	 * Set by any step that fails and never cleared, so one failure overrides the rest.
	 */
	private boolean hasError = false;
	private long currentTime;
	private String captchaCookie;
	private boolean needsCaptcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		try {
			
			Home.createCount++;
			setContentView(R.layout.getting_layout);

			new BannerAdHelper(this).showBanner();

			final TextView textView = (TextView) findViewById(R.id.getting_layout_textview);
			textView.setText("Loading Station Arrival / Departure data...\nPlease wait");

			final Bundle extras = getIntent().getExtras();

			if (extras != null) {
				stationCode = extras.getString("STATION_CODE");
				goingToStationCode = extras.getString("GOING_TO_STATION_CODE");
				hoursPosition = extras.getInt("SPINNER_HOURS_SELECTED_ITEM_POSITION");
				trainTypePosition = extras.getInt("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION");
				// CURRENT_TIME is used only to forward it when the captcha screen is opened.
				currentTime = extras.getLong("CURRENT_TIME");
				captchaCookie = extras.getString("CAPTCHA_COOKIE");
			}

			// Example: missing extras leave hoursPosition at 0, which becomes "2".
			hoursCode = hoursToCode(hoursPosition);
			new DataLoadTask().execute();

			//Start screen tracking
			Home.trackScreen(this);
			
		} catch (Exception e) {}
	}

	@Override
	public void onBackPressed() {

		try {
			// Back returns to the search form, not to Home.
			final Intent intent = new Intent(this, StationArrDepInput.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {}
	}

	/**
	 * Runs the network call off the UI thread. Its Boolean result is always null and unused,
	 * because onPostExecute reads the fields instead.
	 */
	private class DataLoadTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				fetchTrains();
			} catch (Exception e) {}
			
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {

			try {
				if (!needsCaptcha) {
					showResults();
				} else {
					final Intent intent = new Intent(StationArrDepOutput.this, CaptchaImageNTES.class);
					intent.putExtra("CURRENT_TIME", currentTime);
					// CALLING_CLASS names the search form, and the search extras are passed along
					// unchanged.
					intent.putExtra("CALLING_CLASS", StationArrDepInput.class.getSimpleName());
					intent.putExtra("STATION_CODE", stationCode);
					intent.putExtra("GOING_TO_STATION_CODE", goingToStationCode);
					intent.putExtra("SPINNER_HOURS_SELECTED_ITEM_POSITION", hoursPosition);
					intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", trainTypePosition);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					StationArrDepOutput.this.startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Maps hours spinner positions to the value sent as nHr: 0 gives "2", 1 gives "4", 2 gives
	 * "6", 3 gives "8". Any other position gives null.
	 */
	private String hoursToCode(int category) {

		try {
			
			switch (category) {
			case 0:
				return "2";
			case 1:
				return "4";
			case 2:
				return "6";
			case 3:
				return "8";
			}
		} catch (Exception e) {}
		
		return null;
	}

	/**
	 * Turns service type abbreviations into display names. MEX and PRUM both become MAIL EXPRESS,
	 * and an unknown code is kept as it is.
	 */
	private String trainTypeName(String type) {

		// A null type throws on equals, and the catch returns null.
		try {
			
			if (type.equals("EXP")) {
				return "EXPRESS";
			} else if (type.equals("PAS")) {
				return "PASSENGER";
			} else if (type.equals("DMU")) {
				return "DMU";
			} else if (type.equals("DRNT")) {
				return "DURANTO";
			} else if (type.equals("EMU")) {
				return "EMU";
			} else if (type.equals("GBR")) {
				return "GARIB RATH";
			} else if (type.equals("HSP")) {
				return "HOLIDAY SPECIAL";
			} else if (type.equals("JSH")) {
				return "JANSHATABDI";
			} else if (type.equals("LUX")) {
				return "LUXURY";
			} else if (type.equals("MEMU")) {
				return "MEMU";
			} else if (type.equals("MEX") || type.equals("PRUM")) {
				return "MAIL EXPRESS";
			} else if (type.equals("MMTS")) {
				return "MMTS";
			} else if (type.equals("RAJ")) {
				return "RAJDHANI";
			} else if (type.equals("SHT")) {
				return "SHATABDI";
			} else if (type.equals("SUB")) {
				return "SUBURBAN";
			} else if (type.equals("SUF")) {
				return "SUPERFAST";
			}
			return type;
		} catch (Exception e) {}

		return null;
	}

	private void fetchTrains() {

		try {
			trains.clear();
			// The query carries the base station, the hours code and the going-to station; an
			// empty going-to code is sent as an empty value.
			String url = "service=TrainRunningMob&subService=TrainsAtStationJson&jStation=" + stationCode + "&nHr=" + hoursCode + "&jToStation=" + goingToStationCode;
			response = new JsonPoster().post(getApplicationContext(), url);

			// A reply containing "Error:" is kept whole as the message. Otherwise it is parsed and
			// then translated, in that order, because translation works on the parsed list.
			if (!response.contains("Error:")) {
				parseTrains();
				translateTrainTypes();
			} else {
				hasError = true;
			}
		} catch (Exception e) {
			// Any exception, including a null reply failing on contains, is turned into this
			// generic message.
			response = "Error: Unknown Error occured. Please try again.";
			hasError = true;
		}
	}

	private void parseTrains() {

		try {
			final JSONObject root = new JSONObject(response);
			final String message = root.getString("AlertMsg");
			// A non-empty AlertMsg is shown instead of the list. Example: AlertMsg "X" is
			// displayed as " X Please check it and try again." once the prefix is removed.
			if ((message == null) || (message.length() == 0)) {			
				final JSONArray trainsJsonArray = root.getJSONArray("TrainsAtStation");
				final int trainsJsonArrayLength = trainsJsonArray.length();
				if (trainsJsonArrayLength != 0) {
					for (int i = 0; i < trainsJsonArrayLength; i++) {
						final JSONObject train = trainsJsonArray.getJSONObject(i);
						final StationArrDepRecord record = new StationArrDepRecord();
						record.setTrainName(train.getString("TrainName"));
						record.setTrainNumber(train.getString("TrainNumber"));
						record.setTrainType(train.getString("TrainType"));
						record.setSourceCode(train.getString("Source"));
						record.setSourceName(train.getString("SourceName"));
						record.setDestinationCode(train.getString("Destination"));
						record.setDestinationName(train.getString("DestinationName"));
						// STA and STD fill the scheduled times; ETA and ETD fill the fields the
						// adapter labels as actual.
						record.setScheduledArrival(train.getString("STA"));
						record.setScheduledDeparture(train.getString("STD"));
						record.setActualArrival(train.getString("ETA"));
						record.setActualDeparture(train.getString("ETD"));
						record.setArrivalDelay(train.getString("DelayArr"));
						record.setDepartureDelay(train.getString("DelayDep"));
						trains.add(record);
					}
				} else {
					// An empty train array is treated as an error, so the list screen never opens
					// empty.
					response = "Error: No train data found. It seems that the type of train you have chosen is not going to depart from the selected station to going to station(if given) within the selected hours.";
					hasError = true;
				}
			} else {
				response = "Error: " + message + " Please check it and try again.";
				hasError = true;
			}
		} catch (Exception e) {
			// A reply that is not JSON or lacks a key is shown as an error, not as a shorter list.
			response = "Error: Unknown Error occured. Please try again.";
			hasError = true;
		}
	}

	private void showResults() {

		try {
			
			if (!hasError) {
				// The list layout and a fresh banner replace the loading layout only on success.
				setContentView(R.layout.station_arrdep_output);
				new BannerAdHelper(this).showBanner();
				final ListView listviewStationsArrDep = (ListView) findViewById(R.id.listViewStationArrDepOutput);
				final StationArrDepAdapter adapter = new StationArrDepAdapter(this, trains);
				listviewStationsArrDep.setAdapter(adapter);
				// Clearing here leaves the rows in place, because the adapter copied the records
				// into its own list in its constructor.
				trains.clear();
				trains = null;
			} else {
				setContentView(R.layout.show_error);
				final TextView errorMessageTextView = (TextView) findViewById(R.id.output_error_textview_value);
				// Removes every "Error:", leaving the leading space of the built messages.
				errorMessageTextView.setText(response.replaceAll("Error:", ""));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces each record's type code, held in the train type field, with its display name, keeping
	 * order and size. Unknown codes stay as they are.
	 */
	private void translateTrainTypes() {

		try {
			// Example: a record whose type is "RAJ" at index 0 gets "RAJDHANI" and is put back at
			// index 0.
			for (int i = 0; i < trains.size(); i++) {
				final StationArrDepRecord record = trains.get(i);
				record.setTrainType(trainTypeName(record.getTrainType()));
				trains.remove(i);
				trains.add(i, record);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {

		// Nothing beyond the framework's own teardown happens here.
		super.onDestroy();
	}
}
