/*
 * Shows one train's schedule, loaded from the network or from the local cache depending on the
 * flag passed by TrainScheduleInput. onCreate reads the train number and flag from the intent,
 * shows a loading layout and starts LoadScheduleTask. Its background step fills scheduleInfo and
 * stations through ScheduleFetcher or Home.localCache.fillTrainSchedule. Its onPostExecute then
 * calls showSchedule, which switches to the schedule layout or the error layout. The public
 * scheduleInfo and stations fields are shared with SaveScheduleTask, the cache helper and the map
 * screen, so they must be filled before saving or opening the route map.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.Maps.MapsActivity;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainRunningStatusWC.ScheduleFetcher;
import com.CalmeNo.IndianRail.database.TrainScheduleDatabaseHelper;
import com.CalmeNo.IndianRail.network.HttpStringFetcher;

import java.util.ArrayList;

public class TrainScheduleOutput extends Activity {
	private HttpStringFetcher statusFetcher = new HttpStringFetcher();
	private ListView stationListView;
	private StationListAdapter stationAdapter;

	private String errorMessage;
	/**
	 * Copied from the fetcher; when true, showSchedule shows errorMessage in the error layout
	 * instead of the schedule.
	 */
	private boolean hasError;

	/**
	 * Filled by the load step, then copied by StationListAdapter, saved by SaveScheduleTask and
	 * sent to MapsActivity as parcelables.
	 */
	public ArrayList<TrainScheduleStationDataInput> stations = new ArrayList<TrainScheduleStationDataInput>();
	public TrainScheduleInfo scheduleInfo = new TrainScheduleInfo();
	public String trainNumber = null;

	/**
	 * Read from the intent; true makes LoadScheduleTask read from the cache instead of fetching.
	 */
	boolean fromDatabase = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Home.createCount++;
			setContentView(R.layout.getting_layout);
			BannerAdHelper adHelper = new BannerAdHelper(this);
			adHelper.showBanner();
			TextView lbl = (TextView) findViewById(R.id.getting_layout_textview);
			lbl.setText("Loading Train Schedule...\nPlease wait");

			// The cache is created here if missing, because loading from it, the duplicate check
			// and saving all go through Home.localCache.
			if(Home.localCache == null) {
				Home.localCache = new TrainScheduleDatabaseHelper(getApplicationContext());
			}

			// Inner try so a missing extras bundle still starts the load task, with trainNumber
			// null and fromDatabase false.
			try {
				Bundle bundle = getIntent().getExtras();
				trainNumber = bundle.getString("Train_Number");
				fromDatabase = bundle.getBoolean("Is_need_to_get_data_from_database");
			} catch (Exception e) {}

			LoadScheduleTask task = new LoadScheduleTask(trainNumber);
			task.execute();
			Home.trackScreen(this);
		} catch (Exception e) {}
	}

	@Override
	public void onBackPressed() {
		try {
			Intent intent = new Intent(this, TrainScheduleInput.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {}
	}

	private void showSchedule() {
		try {
			if(!hasError) {
				// With no error and no stations, the method returns early and the loading layout
				// stays on screen.
				if(stations == null || stations.size() == 0) {
					return;
				}
				setContentView(R.layout.train_schedule_output);
				BannerAdHelper adHelper = new BannerAdHelper(this);
				adHelper.showBanner();

				TextView lable = (TextView) findViewById(R.id.train_number_train_schedule_output);
				lable.setText("Train no. -> \n" + scheduleInfo.getTrainNumber());

				lable = (TextView) findViewById(R.id.train_name_train_schedule_output);
				lable.setText("Train name -> \n" + scheduleInfo.getTrainName());

				lable = (TextView) findViewById(R.id.source_station_train_schedule_output);
				lable.setText("Origin -> \n" + scheduleInfo.getOrigin());

				lable = (TextView) findViewById(R.id.days_of_journey_train_schedule_output);
				lable.setText("Days of run -> \n" + scheduleInfo.getDaysOfRun());

				stationListView = (ListView) findViewById(R.id.listViewTrainScheduleOutput);

				stationAdapter = new StationListAdapter(getApplicationContext(), stations);
				stationListView.setAdapter(stationAdapter);
			} else {
				setContentView(R.layout.show_error);
				TextView errorView = (TextView) findViewById(R.id.output_error_textview_value);
				// The text "Error:" is removed before display, e.g. "Error: No train" shows " No
				// train".
				errorView.setText(errorMessage.replaceAll("Error:", ""));
			}
		} catch (Exception e) {}
	}

	private void fetchSchedule(String train) {
		try {
			ScheduleFetcher fetcher = new ScheduleFetcher(this);
			fetcher.fetchSchedule(train);
			hasError = fetcher.hasError;
			errorMessage = fetcher.response;
			// Replaces the field objects with the fetcher's own, so SaveScheduleTask and the map
			// screen see exactly what was fetched.
			scheduleInfo = fetcher.schedule;
			stations = fetcher.stations;
		} catch (Exception e) {}
	}

	private class LoadScheduleTask extends AsyncTask<String,Void,Boolean> {
		private String trainNumber = null;
		LoadScheduleTask(String trainNumber) {
			this.trainNumber = trainNumber;
		}
		protected void onLoaded(Boolean success) {
			try {
				// Runs on the UI thread via onPostExecute, so the layout can be swapped here.
				showSchedule();
			} catch (Exception e) {}
		}
		/**
		 * Runs off the UI thread; only data fields are written here, and views are touched later
		 * in onLoaded.
		 */
		protected Boolean loadSchedule(String... args) {
			try {
				if(!fromDatabase) {
					fetchSchedule(trainNumber);
				} else {
					Home.localCache.fillTrainSchedule(TrainScheduleOutput.this);
				}
			} catch (Exception e) {}
			return null;
		}
		@Override
		protected Boolean doInBackground(String... args) {
			return loadSchedule(args);
		}
		@Override
		protected void onPostExecute(Boolean success) {
			onLoaded(success);
		}
	}

	public void saveScheduleButtonClickListener(View view) {
		try {
			// Saving is skipped with a long toast when the cache already holds a schedule for this
			// number, so one train is not stored twice.
			if(!Home.localCache.isTrainScheduled(trainNumber)) {
				SaveScheduleTask task = new SaveScheduleTask(this);
				task.execute();
			} else {
				Toast.makeText(getApplicationContext(), 
						"Train schedule of train number " + trainNumber + " is already present in database." +
						" You don't have to save it again.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {}
	}

	public void routeMapButtonClickListener(View view) {
		try {
			Intent intent = new Intent(this, MapsActivity.class);
			// The list is passed as parcelables, which depends on TrainScheduleStationDataInput
			// writing and reading its fields in matching order.
			intent.putParcelableArrayListExtra("schedule_array_list", stations);
			startActivity(intent);
		} catch (Exception e) {}
	}
}
