/*
 * Copies the schedule shown in TrainScheduleOutput into the local cache on a background thread.
 * doInBackground calls saveSchedule, which reads the activity's scheduleInfo and stations list. It
 * writes one header row flagged "0", then one row per station flagged "1". onPostExecute calls
 * onSaved, which closes the progress dialog opened in onPreExecute and shows a toast naming the
 * train. Both scheduleInfo and stations must be filled before execute().
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.database.TrainScheduleRow;

public class SaveScheduleTask extends AsyncTask<String,Void,Boolean> {
	private TrainScheduleOutput outputActivity;

	private ProgressDialog progressDialog;

	public SaveScheduleTask(TrainScheduleOutput activity) {
		outputActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		try {
			progressDialog = new ProgressDialog(outputActivity);
			progressDialog.setMessage("Saving train schedule in database. Please wait...");
			progressDialog.show();
		} catch (Exception e) {}
	}

	protected void onSaved(Boolean success) {
		try {
			// The null check covers a dialog that failed to be created in onPreExecute, and
			// isShowing skips one already closed.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			Toast.makeText(outputActivity.getApplicationContext(), 
					"Train schedule of train number " + outputActivity.scheduleInfo.getTrainNumber() +
					" - " + outputActivity.scheduleInfo.getTrainName() + " is saved", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {}
	}

	protected Boolean saveSchedule(String... args) {
		try {
			// header row for the train, marked with "0"
			TrainScheduleRow scheduleRow = new TrainScheduleRow();
			
			scheduleRow.setOrigin(outputActivity.scheduleInfo.getOrigin());
			scheduleRow.setTrainName(outputActivity.scheduleInfo.getTrainName());
			scheduleRow.setTrainNumber(outputActivity.scheduleInfo.getTrainNumber());
			scheduleRow.setDaysOfRun(outputActivity.scheduleInfo.getDaysOfRun());
			// Origin and days of run are written only on this header row; the station rows below
			// do not set them.
			scheduleRow.setStationDataPresent("0");
					
			Home.localCache.insertTrainSchedule(scheduleRow);

			// one row per station, marked with "1"
			for(int i = 0; i < outputActivity.stations.size(); i++) {
				// Each station row repeats the train number and name from scheduleInfo, so every
				// row written for this train carries the same number as its header.
				TrainScheduleRow stationRow = new TrainScheduleRow();

				TrainScheduleStationDataInput stationData = outputActivity.stations.get(i);

				stationRow.setTrainNumber(outputActivity.scheduleInfo.getTrainNumber());
				stationRow.setTrainName(outputActivity.scheduleInfo.getTrainName());
				
				// Serial number, name and times come straight from the entry at index i, so the
				// order of the stations list sets the insertion order.
				stationRow.setSerialNumber(stationData.getSerialNumber());
				stationRow.setStation(stationData.getStationName());
				stationRow.setArrivalTime(stationData.getArrivalTime());
				stationRow.setDepartureTime(stationData.getDepartureTime());
				stationRow.setStationDataPresent("1");
				
				Home.localCache.insertStationRow(stationRow);
			}
		} catch (Exception e) {
		}
		// The result handed to onSaved is null; onSaved does not read it.
		return null;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		return saveSchedule(args);
	}
	@Override
	protected void onPostExecute(Boolean success) {
		onSaved(success);
	}
}
