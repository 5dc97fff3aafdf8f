/*
 * Collects a fare query (source and destination stations, a train, class, concession, quota, age
 * and a date) and hands it to TrainFareOutput. onCreate fills the spinners from array resources,
 * wires the three suggestion fields and restores the last saved form from PreferenceStore.
 * onResume attaches station and train suggestion cursors from the shared Home.localDataStore, and
 * onPause closes them again. getFareButtonClickListener checks the input, sends codes and spinner
 * positions as extras, sets shouldSave and finishes, so onDestroy then stores the submitted values
 * for the next visit.
 */
package com.CalmeNo.IndianRail.TrainFare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.database.StationCursorAdapter;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.database.TrainCursorAdapter;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import java.util.Calendar;

public class TrainFareInput extends Activity {

	private AutoCompleteTextView srcStationView;
	private AutoCompleteTextView destStationView;
	private AutoCompleteTextView trainView;
	private Spinner classSpinner;
	private Spinner concessionSpinner;
	private Spinner quotaSpinner;
	private Spinner ageSpinner;
	private DatePicker datePicker;

	/**
	 * Filled only by readDatePicker; month stays zero-based as DatePicker returns it, and year is
	 * used only for the saved date.
	 */
	private int day;
	private int month;
	private int year;

	private StationCursorAdapter stationAdapter;
	private Cursor stationCursor;
	private TrainCursorAdapter trainAdapter;
	private Cursor trainCursor;

	private AlertDialog dialog;

	/**
	 * These keep the raw field text, including any "name#code" form, and that raw text is what
	 * onDestroy saves, not the stripped code sent onward.
	 */
	private String sourceStation;
	private String destStation;
	private String trainNumber;
	/**
	 * Becomes true only after every check in getFareButtonClickListener passes, so a rejected or
	 * abandoned form is never saved.
	 */
	private boolean shouldSave;

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			Home.createCount++;

			super.setContentView(R.layout.train_fare_input);

			new BannerAdHelper(this).showBanner();

			// The shared database helper is created here if no earlier screen made it, because
			// onResume queries it for the suggestion cursors.
			if (Home.localDataStore == null) {
				Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
			}

			this.classSpinner = (Spinner) super.findViewById(R.id.spinner_select_class);
			// Only the selected positions of these spinners leave the screen, as extras and in the
			// saved form, so the order of entries in each array resource is what those positions
			// refer to.
			ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this, R.array.classArray,
			        android.R.layout.simple_spinner_item);
			classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.classSpinner.setAdapter(classAdapter);

			this.concessionSpinner = (Spinner) super.findViewById(R.id.spinner_concession);
			ArrayAdapter<CharSequence> concessionAdapter = ArrayAdapter.createFromResource(this, R.array.concessions,
			        android.R.layout.simple_spinner_item);
			concessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.concessionSpinner.setAdapter(concessionAdapter);
			this.concessionSpinner.setOnItemSelectedListener(itemSelectedListener);

			this.ageSpinner = (Spinner) super.findViewById(R.id.spinner_age);
			ArrayAdapter<CharSequence> ageAdapter = ArrayAdapter.createFromResource(this, R.array.age, android.R.layout.simple_spinner_item);
			ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.ageSpinner.setAdapter(ageAdapter);
			this.ageSpinner.setOnItemSelectedListener(itemSelectedListener);

			this.quotaSpinner = (Spinner) super.findViewById(R.id.spinner_quota);
			ArrayAdapter<CharSequence> quotaAdapter = ArrayAdapter.createFromResource(this, R.array.quotaArrayTrainFare,
			        android.R.layout.simple_spinner_item);
			quotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.quotaSpinner.setAdapter(quotaAdapter);
			this.quotaSpinner.setOnItemSelectedListener(itemSelectedListener);

			this.trainView = (AutoCompleteTextView) super.findViewById(R.id.auto_train);
			this.trainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
					try {
						Cursor cursor = (Cursor) listView.getItemAtPosition(position);
						// Joins the suggestion row's columns 1 and 2 with "#"; a row holding
						// "Name" and "12345" shows "Name#12345", which getFareButtonClickListener
						// later cuts back to "12345".
						String text = cursor.getString(1) + "#" + cursor.getString(2);
						TrainFareInput.this.trainView.setText(text);

						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					} catch (Exception e) {
					}
				}
			});

			this.srcStationView = (AutoCompleteTextView) super.findViewById(R.id.auto_src_station);
			this.srcStationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
					try {
						Cursor cursor = (Cursor) listView.getItemAtPosition(position);
						String text = cursor.getString(1) + "#" + cursor.getString(2);
						TrainFareInput.this.srcStationView.setText(text);

						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					} catch (Exception e) {
					}
				}
			});

			this.destStationView = (AutoCompleteTextView) super.findViewById(R.id.auto_dest_station);
			this.destStationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
					try {
						Cursor cursor = (Cursor) listView.getItemAtPosition(position);
						String text = cursor.getString(1) + "#" + cursor.getString(2);
						TrainFareInput.this.destStationView.setText(text);

						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					} catch (Exception e) {
					}
				}
			});

			this.datePicker = (DatePicker) super.findViewById(R.id.date_picker);

			// Restoring runs before onResume attaches the suggestion adapters, so the restored
			// text is set while the fields have no adapter yet.
			new PreferenceStore(getApplicationContext()).restoreConcessionJourneyForm(srcStationView, destStationView, trainView, classSpinner, concessionSpinner, ageSpinner, datePicker);

			Home.trackScreen(this);
		} catch (Exception e) {
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		try {
			Intent nextIntent = new Intent(this, Home.class);
			// CLEAR_TOP brings an existing Home back by clearing the activities above it, and
			// finish removes this screen in case it is not above Home.
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nextIntent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
		}
	}

	public void getFareButtonClickListener(View view) {
		try {
			Intent intent = new Intent(this, TrainFareOutput.class);

			// The date is read before anything else so that day and month are current for the
			// extras and for getDateMillis when onDestroy saves.
			this.readDatePicker();

			sourceStation = srcStationView.getText().toString();
			destStation = destStationView.getText().toString();
			trainNumber = trainView.getText().toString();

			String source = sourceStation;
			String destination = destStation;
			String train = trainNumber;

			// Entries picked from the suggestions have the form "name#code"; keep the code
			if (source.contains("#")) {
				// Everything after the first '#' is kept, so "Name#CODE" becomes "CODE"; text
				// without '#' is used exactly as typed.
				int index = source.indexOf('#');
				source = source.substring(index + 1);
			}

			if (destination.contains("#")) {
				int index = destination.indexOf('#');
				destination = destination.substring(index + 1);
			}

			if (train.contains("#")) {
				int index = train.indexOf("#");
				train = train.substring(index + 1);
			}

			// A suggestion ending in "#" leaves an empty code here and is rejected just like an
			// empty field.
			if (source == null || source.length() == 0) {
				showMessage("Please enter valid Source Station.");
				return;
			}

			if (destination == null || destination.length() == 0) {
				showMessage("Please enter valid Destination Station.");
				return;
			}

			// The train code must be exactly five characters: "Name#12345" passes as "12345",
			// while a typed name without '#' fails unless it happens to be five characters long.
			if (train == null || train.length() == 0 || train.length() != 5) {
				showMessage("Please enter valid Train Name or Number");
				return;
			}

			// This is set before finish() so that the onDestroy that follows saves this
			// submission.
			shouldSave = true;

			intent.putExtra("SourceStation", source);
			intent.putExtra("DestinationStation", destination);
			intent.putExtra("Train_Number", train);
			intent.putExtra("Spinner_class_selected_item_position", this.classSpinner.getSelectedItemPosition());
			intent.putExtra("Spinner_concession_selected_item_position", this.concessionSpinner.getSelectedItemPosition());
			intent.putExtra("Spinner_quota_selected_item_position", this.quotaSpinner.getSelectedItemPosition());
			intent.putExtra("Spinner_age_selected_item_position", this.ageSpinner.getSelectedItemPosition());
			// Day and month go out as strings, with month shifted to one-based: if DatePicker
			// reports month 2, the extra is "3". The year is not sent.
			intent.putExtra("Day", String.valueOf(this.day));
			intent.putExtra("Month", String.valueOf(this.month + 1));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		} catch (Exception e) {
		}
	}

	/**
	 * If the picker cannot be read, the fields keep their previous values, which are 0 before the
	 * first successful read.
	 */
	private void readDatePicker() {
		try {
			this.day = datePicker.getDayOfMonth();
			this.month = datePicker.getMonth();
			this.year = datePicker.getYear();
		} catch (Exception e) {
		}
	}

	private void showMessage(String message) {
		try {
			// Any message already showing is dismissed first, so at most one dialog from this
			// screen is open at a time.
			if (this.dialog != null && this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			TextView view = new TextView(this);
			view.setText(message);
			view.setTextColor(Color.WHITE);

			RelativeLayout layout = new RelativeLayout(this);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(view);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						if (TrainFareInput.this.dialog != null && TrainFareInput.this.dialog.isShowing()) {
							TrainFareInput.this.dialog.dismiss();
							TrainFareInput.this.dialog = null;
						}
					} catch (Exception e) {
					}
				}
			});

			this.dialog = builder.create();
			// The custom layout with white text is attached after create() and before show(),
			// replacing the plain builder message.
			this.dialog.setView(layout);
			this.dialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		try {
			// Both station fields share this one cursor and adapter. Each resume opens fresh
			// cursors, which onPause closes.
			this.stationCursor = Home.localDataStore.searchStations("");
			this.stationAdapter = new StationCursorAdapter(getApplicationContext(), this.stationCursor);
			this.srcStationView.setAdapter(this.stationAdapter);
			this.destStationView.setAdapter(this.stationAdapter);

			this.trainCursor = Home.localDataStore.searchTrains("");
			this.trainAdapter = new TrainCursorAdapter(getApplicationContext(), this.trainCursor);
			this.trainView.setAdapter(this.trainAdapter);
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		try {
			// The cursor is closed and cleared here, so the next onResume always starts from a new
			// query instead of a closed cursor.
			if (this.stationCursor != null && !this.stationCursor.isClosed()) {
				this.stationCursor.close();
				this.stationCursor = null;
			}

			this.stationAdapter = null;

			if (this.trainCursor != null && !this.trainCursor.isClosed()) {
				this.trainCursor.close();
				this.trainCursor = null;
			}

			if (this.trainAdapter != null) {
				this.trainAdapter = null;
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Day, month and year are set on the current time, so the result keeps the current time of
	 * day. It returns 0 if building the calendar throws.
	 */
	private long getDateMillis() {
		long time = 0l;
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, this.day);
			calendar.set(Calendar.MONTH, this.month);
			calendar.set(Calendar.YEAR, this.year);

			time = (calendar.getTimeInMillis());
		} catch (Exception e) {
		}
		return time;
	}

	@Override
	public void onDestroy() {
		try {
			// Remember the last submitted search
			if (shouldSave) {
				new PreferenceStore(getApplicationContext()).saveConcessionJourneyDetails(sourceStation, destStation, trainNumber, this.classSpinner.getSelectedItemPosition(), this.concessionSpinner.getSelectedItemPosition(),
				        this.ageSpinner.getSelectedItemPosition(), getDateMillis());
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
