/*
 * Entry screen for looking up a train's schedule, either by typing a train or by picking one
 * already saved in the local cache. onCreate restores the last searched text into the input field
 * and loads saved train names into savedTrains. SavedTrainListAdapter displays that list and
 * DeleteScheduleTask edits it. The search button and list clicks both end in openOutput, which
 * passes the train number, the full entry text and a flag telling TrainScheduleOutput whether to
 * read from the cache or fetch, then finishes this activity. onResume attaches a suggestion cursor
 * from the stations database, onPause closes it, and onDestroy stores the last search.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.database.TrainCursorAdapter;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import java.util.ArrayList;

public class TrainScheduleInput extends Activity {
	private AlertDialog dialog;

	private AutoCompleteTextView trainInput;

	/**
	 * Full text of the chosen train, typed or taken from the saved list, e.g. "Name#12345"; public
	 * so the adapter and DeleteScheduleTask can set and read it.
	 */
	public String selectedTrain;

	private Cursor cursor;
	private TrainCursorAdapter suggestionAdapter;
	private ListView savedTrainList;
	/**
	 * Names from Home.localCache.getTrainNames(), shared with the adapter and with
	 * DeleteScheduleTask, which removes entries from it in place.
	 */
	public ArrayList<String> savedTrains;
	public SavedTrainListAdapter savedTrainAdapter;
	/**
	 * Set only after a typed entry passes the length check; onDestroy saves selectedTrain only
	 * when it is true.
	 */
	private boolean hasSearched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Home.createCount++;
			setContentView(R.layout.train_schedule_input);
			BannerAdHelper adHelper = new BannerAdHelper(this);
			adHelper.showBanner();

			// The suggestion database is created here if missing, because onResume queries it for
			// the auto-complete cursor.
			if(Home.localDataStore == null) {
				Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
			}
			trainInput = (AutoCompleteTextView) findViewById(R.id.auto_train);
			PreferenceStore store = new PreferenceStore(getApplicationContext());

			String savedTrain = store.getTrainNameAndNumber();
			if(savedTrain != null && savedTrain.length() != 0) {
				trainInput.setText(savedTrain);
			}

			savedTrains = Home.localCache.getTrainNames();
			// The label above the saved list is made visible only when at least one schedule is
			// saved.
			if(savedTrains.size() != 0) {
				TextView listInfo = (TextView) findViewById(R.id.textview_train_schedule_list_info);
				listInfo.setVisibility(View.VISIBLE);
			}
			savedTrainList = (ListView) findViewById(R.id.listViewTrainScheduleInput);
			savedTrainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
					try {
						selectedTrain = savedTrains.get(position);
						// the train number follows the '#' separator
						String trainNumber = selectedTrain.substring(selectedTrain.indexOf("#") + 1);
						// true tells TrainScheduleOutput to read the schedule from the local cache
						// instead of fetching it.
						openOutput(trainNumber, true);
					} catch (Exception e) {}
				}
			});
			savedTrainAdapter = new SavedTrainListAdapter(getApplicationContext(), this);
			savedTrainList.setAdapter(savedTrainAdapter);
			Home.trackScreen(this);
		} catch (Exception e) {}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		try {
			Intent intent = new Intent(this, Home.class);
			// CLEAR_TOP with finish() returns to an existing Home instance and closes this screen,
			// with a fade transition.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {}
	}

	public void getTrainScheduleButtonClickHandler(View view) {
		try {
			hideKeyboard();
			selectedTrain = readTrainInput();
			String train;
			// Accepts both a "name#number" suggestion and a bare number; "Name#12345" gives
			// "12345", while "12345" is used as it is.
			if(selectedTrain.contains("#")) {
				train = selectedTrain.substring(selectedTrain.indexOf("#") + 1);
			} else {
				train = selectedTrain;
			}
			// Only a remainder of exactly five characters passes: "12345" opens the output in
			// fetch mode, while "" or "1234" or "123456" shows the error dialog.
			if(train == null || train.length() == 0 ) {
				showError("Please enter valid Train Name or Number");
			} else if(train.length() == 5) {
				hasSearched = true;
				openOutput(train, false);
			} else {
				showError("Please enter valid Train Name or Number");
			}
		} catch (Exception e) {}
	}

	public void openOutput(String train, boolean isScheduleSaved) {
		try {
			Intent intent = new Intent(this, TrainScheduleOutput.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Train_Number", train);
			intent.putExtra("Train_Name_And_Number", selectedTrain);
			// These extra keys must match those TrainScheduleOutput reads in its onCreate; the
			// boolean chooses cache or network loading.
			intent.putExtra("Is_need_to_get_data_from_database", isScheduleSaved);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {}
	}

	private String readTrainInput() {
		String typedText = null;
		try {
			if(trainInput == null) {
				// Falls back to looking the field up when the reference is unset.
				trainInput = (AutoCompleteTextView) findViewById(R.id.auto_train);
			}
			typedText = trainInput.getText().toString().trim();
		} catch (Exception e) {}
		return typedText;
	}

	private void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the input field's window token, so trainInput must already be found.
			inputManager.hideSoftInputFromWindow(trainInput.getWindowToken(), 0);
		} catch (Exception e) {}
	}

	private void showError(String errorMessage) {
		try {
			// Builds the alert by hand with a white TextView in a vertical layout; the OK button
			// dismisses the dialog and clears the dialog field.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			TextView message = new TextView(this);

			message.setText(errorMessage);
			message.setTextColor(Color.WHITE);

			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(message);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) {}
				}
			});

			dialog = builder.create();
			dialog.setView(layout);
			dialog.show();
		} catch (Exception e) {}
	}

	@Override
	public void onResume() {
		try {
			// An empty query gives the suggestion cursor; it is reopened on each resume because
			// onPause closes it.
			cursor = Home.localDataStore.searchTrains("");
			suggestionAdapter = new TrainCursorAdapter(getApplicationContext(), cursor);
			trainInput.setAdapter(suggestionAdapter);
		} catch (Exception e) {}
		super.onResume();
	}

	@Override
	public void onPause() {
		try {
			// Closing here pairs with the reopen in onResume, so the cursor does not outlive the
			// visible screen.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (suggestionAdapter != null) {
				suggestionAdapter = null;
			}
		} catch (Exception e) {}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		try {
			// The last search is persisted only when one was started, and onCreate puts it back
			// into the input field next time.
			if(hasSearched) {
				PreferenceStore store = new PreferenceStore(getApplicationContext());
				store.setTrainNameAndNumber(selectedTrain);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
