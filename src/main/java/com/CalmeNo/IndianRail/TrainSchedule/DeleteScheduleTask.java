/*
 * Removes one saved train schedule from the local cache on a background thread, then updates the
 * saved-train list on the TrainScheduleInput screen. onPreExecute shows a progress dialog.
 * doInBackground calls deleteSchedule with the train number taken from the activity's
 * selectedTrain. onPostExecute hands over to onDeleted, which drops the list entry at the stored
 * position and refreshes the adapter. selectedTrain must be set before execute(), as the delete
 * button in SavedTrainListAdapter does.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.CalmeNo.IndianRail.Home;

public class DeleteScheduleTask extends AsyncTask<String,Void,Boolean> {
	private TrainScheduleInput parentActivity;
	/**
	 * Index into parentActivity.savedTrains of the row to remove, captured when the task is
	 * created, so it refers to the list as it was at click time.
	 */
	private int position;

	private ProgressDialog progressDialog;

	public DeleteScheduleTask(TrainScheduleInput parentActivity, int position) {
		this.parentActivity = parentActivity;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		try {
			progressDialog = new ProgressDialog(parentActivity);
			progressDialog.setMessage("Deleteing train schedule of train number " + parentActivity.selectedTrain + " . Please wait...");
			progressDialog.show();
		} catch (Exception e) {}
	}

	protected void onDeleted(Boolean success) {
		try {
			// Runs on the UI thread after the database call, so the shared list and its adapter
			// are only changed there.
			parentActivity.savedTrains.remove(position);
			parentActivity.savedTrainAdapter.notifyDataSetChanged();
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(parentActivity.getApplicationContext(), 
					"Train schedule of train number " + parentActivity.selectedTrain + " is deleted" +
					" from list of saved schedules", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {}
	}

	protected Boolean deleteSchedule(String... args) {
		try {
			// Keeps the text after the first '#' and strips all whitespace, e.g. "Name# 12345"
			// gives " 12345" and then "12345"; with no '#', indexOf gives -1 and the whole string
			// is kept.
			String trainNumber = parentActivity.selectedTrain.substring(parentActivity.selectedTrain.indexOf("#") + 1);
			trainNumber = trainNumber.replaceAll("\\s+","");
			Home.localCache.deleteTrainSchedule(trainNumber);
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		return deleteSchedule(args);
	}
	@Override
	protected void onPostExecute(Boolean success) {
		onDeleted(success);
	}
}
