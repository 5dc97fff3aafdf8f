/*
 * Collects a station arrival/departure search. The user types a base station and an optional
 * going-to station into autocomplete fields backed by the station database, and picks an hours
 * range from a spinner. The train-type spinner and its label are hidden, yet its selected position
 * is still sent and saved. On search, the station codes are cut from the text and passed as extras
 * to StationArrDepOutput, and this screen finishes; onDestroy then saves the entered text and
 * spinner positions so PreferenceStore can restore them next time. The station cursor is opened in
 * onResume and closed in onPause, so the suggestions exist only while the screen is in the
 * foreground.
 */
package com.CalmeNo.IndianRail.StationArrDep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainRunningStatus.WebviewTrainRunningStatus;
import com.CalmeNo.IndianRail.database.StationCursorAdapter;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

public class StationArrDepInput extends Activity {

	private StationCursorAdapter stationAdapter;
	/**
	 * Both fields share one StationCursorAdapter, which is set in onResume.
	 */
	private AutoCompleteTextView baseStationInput, goingToStationInput;
	private Spinner hoursSpinner, trainTypeSpinner;
	private AlertDialog dialog;
	private Cursor cursor;
	/**
	 * Raw field text, including the "#" part, kept so onDestroy can save it.
	 */
	private String stationText;
	private String goingToText;
	/**
	 * Set only when a search is actually launched. onDestroy saves the form only then, so backing
	 * out or entering an empty station leaves the stored values untouched.
	 */
	private boolean searchStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			
			Home.createCount++;
			setContentView(R.layout.station_arrdep_input);
			
			// The station database helper is shared through Home and created on first need.
			if (Home.localDataStore == null) {
				Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
			}

			new BannerAdHelper(this).showBanner();

			baseStationInput = (AutoCompleteTextView) findViewById(R.id.auto_station);
			baseStationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

					try {
						
						final Cursor c = (Cursor) listView.getItemAtPosition(position);
						// The picked suggestion is written as cursor column 1, then "#", then
						// column 2. The search handler later keeps only the part after the first
						// "#".
						final String selectedStation = c.getString(1) + "#" + c.getString(2);

						baseStationInput.setText(selectedStation);

						if ((c != null) && (!c.isClosed())) {
							c.close();
						}
						
					} catch (Exception e) {
					}
				}
			});

			goingToStationInput = (AutoCompleteTextView) findViewById(R.id.auto_going_to);
			goingToStationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

					try {
						
						final Cursor c = (Cursor) listView.getItemAtPosition(position);
						// Same text format as the base station field, and cut the same way on
						// search.
						final String selectedStation = c.getString(1) + "#" + c.getString(2);

						goingToStationInput.setText(selectedStation);

						if ((c != null) && (!c.isClosed())) {
							c.close();
						}
						
					} catch (Exception e) {
					}
				}
			});

			hoursSpinner = (Spinner) findViewById(R.id.spinner_select_hours);
			final ArrayAdapter<CharSequence> hoursAdapter = ArrayAdapter.createFromResource(this, R.array.hours, android.R.layout.simple_spinner_item);
			hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			hoursSpinner.setAdapter(hoursAdapter);

			trainTypeSpinner = (Spinner) findViewById(R.id.spinner_select_train_type);
			// Hidden from view, but its position still goes into the search intent and the saved
			// form.
			trainTypeSpinner.setVisibility(View.GONE);
			final ArrayAdapter<CharSequence> trainTypeAdapter = ArrayAdapter.createFromResource(this, R.array.trainType, android.R.layout.simple_spinner_item);
			trainTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			trainTypeSpinner.setAdapter(trainTypeAdapter);
			final TextView textView = (TextView) findViewById(R.id.textview_select_train_type_spinner_info);
			textView.setVisibility(View.GONE);

			//Restore user input values from local storage
			new PreferenceStore(getApplicationContext()).restoreStationForm(baseStationInput, goingToStationInput, hoursSpinner, trainTypeSpinner);
			
			//Start screen tracking
			Home.trackScreen(this);
			
		} catch (Exception e) {}
		
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onBackPressed() {

		try {
			final Intent intent = new Intent(this, Home.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {}
	}

	public void getStationArrDepButtonClickHandler(View view) {

		try {
			
			//Hide soft keyboard
			hideKeyboard();
			
			stationText = getStationInputText();
			String stationCode = stationText;
			// Example: "Some Name#ABC" gives "ABC"; text without "#" is used whole; "A#B#C" gives
			// "B#C", since only the first "#" splits.
			if (stationCode.contains("#")) {
				stationCode = stationCode.substring(stationCode.indexOf("#") + 1);
			}
			// The going-to code follows the same rule but may be empty; an empty value is still
			// sent.
			final String goingToStationCode;
			goingToText = goingToStationInput.getText().toString();
			if (goingToText.contains("#")) {
				goingToStationCode = goingToText.substring(goingToText.indexOf("#") + 1);
			} else {
				goingToStationCode = goingToText;
			}
			
			//Start Station Arr Dep output activity
			if ((stationCode != null) && (stationCode.length() != 0)) {
				searchStarted = true;
				final Intent intent = new Intent(this, StationArrDepOutput.class);
				intent.putExtra("STATION_CODE", stationCode);
				intent.putExtra("GOING_TO_STATION_CODE", goingToStationCode);
				// Spinner positions, not their labels, travel in the intent; the output screen
				// maps the hours position to a code.
				intent.putExtra("SPINNER_HOURS_SELECTED_ITEM_POSITION", hoursSpinner.getSelectedItemPosition());
				intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", trainTypeSpinner.getSelectedItemPosition());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				// Finishing destroys this activity, which runs the save in onDestroy with
				// searchStarted already true.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				showError("Please enter valid Station Name or Code");
			}
			
		} catch (Exception e) {}
	}

	private String getStationInputText() {

		try {
			return baseStationInput.getText().toString();
		} catch (Exception e) {}
		
		// Reached only if reading the field throws.
		return null;
	}

	/**
	 * Opens WebviewTrainRunningStatus on a fixed enquiry web page passed as WEBSITE_ADDRESS, in
	 * place of the in-app search.
	 */
	public void getStationArrDepWebviewButtonClickHandler(View view) {

		try {
			final Intent intent = new Intent(this, WebviewTrainRunningStatus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("WEBSITE_ADDRESS", "http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home");
			this.startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {}
	}

	private void hideKeyboard() {

		try {
			final InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard for each field in turn, since either one may hold it.
			mgr.hideSoftInputFromWindow(baseStationInput.getWindowToken(), 0);
			mgr.hideSoftInputFromWindow(goingToStationInput.getWindowToken(), 0);
		} catch (Exception e) {}
	}

	private void showError(String detail) {

		try {
			
			// The message is shown in white text inside a vertical LinearLayout set as the
			// dialog's view, with a single OK button.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final TextView detailsView = new TextView(this);
			detailsView.setText(detail);
			detailsView.setTextColor(Color.WHITE);
			final LinearLayout ll = new LinearLayout(this);
			final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(layoutParam);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(detailsView);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface di, int id) {

					try {
						// Dismisses only the dialog stored in the field, then clears the field.
						if ((dialog != null) && (dialog.isShowing())) {
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) {}
				}
			});
			dialog = builder.create();
			dialog.setView(ll);
			dialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {

		try {
			// Runs an empty-string search; the resulting cursor backs the suggestions for both
			// fields.
			cursor = Home.localDataStore.searchStations("");
			stationAdapter = new StationCursorAdapter(getApplicationContext(), cursor);
			baseStationInput.setAdapter(stationAdapter);
			goingToStationInput.setAdapter(stationAdapter);
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onPause() {

		try {
			// Closing here pairs with reopening in onResume, so each time the screen returns it
			// gets a fresh cursor.
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
				cursor = null;
			}
			if (stationAdapter != null) {
				stationAdapter = null;
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		
		//Save user entered values if search is executed
		try {
			if (searchStarted) {
				// stationText and goingToText are the raw texts, so the restored fields show the
				// same "#" form the user last had.
				new PreferenceStore(getApplicationContext()).saveStationAndHours(stationText, goingToText, hoursSpinner.getSelectedItemPosition(), trainTypeSpinner.getSelectedItemPosition());
			}
		} catch (Exception e) {
		}
		
		super.onDestroy();
	}
}
