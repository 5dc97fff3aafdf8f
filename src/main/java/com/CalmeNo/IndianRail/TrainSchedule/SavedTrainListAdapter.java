/*
 * Supplies the rows of the saved-schedule list on TrainScheduleInput, reading entries directly
 * from the activity's public savedTrains list. Each row shows one entry and has two click targets.
 * The text opens TrainScheduleOutput in saved mode through openOutput, and the delete button
 * starts a DeleteScheduleTask for that position. Because the list is shared, DeleteScheduleTask
 * removes the entry there and calls notifyDataSetChanged on this adapter, so getCount and getView
 * see the new size.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

public class SavedTrainListAdapter extends BaseAdapter {
	private Context context;
	private TrainScheduleInput inputActivity;

	public SavedTrainListAdapter(Context context, TrainScheduleInput activity) {
		try {
			this.context = context;
			this.inputActivity = activity;
		} catch (Exception e) {}
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		try {
			// A new row is inflated and its views looked up once, with the holder kept in the
			// row's tag; a recycled convertView gets its holder back from that tag.
			holder = null;
			if(row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				row = inflater.inflate(R.layout.train_schedule_train_list_adapter, null);

				holder = new SavedTrainRowHolder();

				holder.trainNameView = null;
				holder.deleteButton = null;

				holder.trainNameView = (TextView) row.findViewById(R.id.textview_train_list);
				holder.deleteButton = (Button) row.findViewById(R.id.button_delete_train_schedule);
				row.setTag(holder);
			} else {
				holder = (SavedTrainRowHolder) row.getTag();
			}

			String train = inputActivity.savedTrains.get(position);
			holder.trainNameView.setText(train);
			// Listeners are set again on every bind because a recycled row may have shown a
			// different position before.
			holder.trainNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						inputActivity.selectedTrain = inputActivity.savedTrains.get(position);
						// The text after '#' is passed as the train number without the whitespace
						// stripping that DeleteScheduleTask applies.
						String trainNumber = inputActivity.selectedTrain.substring(inputActivity.selectedTrain.indexOf("#") + 1);
						inputActivity.openOutput(trainNumber, true);
					} catch (Exception e) {}
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// selectedTrain is set first because the task reads it for its dialog
						// text, its toast and the number to delete.
						inputActivity.selectedTrain = inputActivity.savedTrains.get(position);
						DeleteScheduleTask task = new DeleteScheduleTask(inputActivity, position);
						task.execute();
					} catch (Exception e) {}
				}
			});
		} catch (Exception e) {}
		return row;
	}

	@Override
	public int getCount() {
		return inputActivity.savedTrains.size();
	}
	/**
	 * getItem and getItemId return the fixed values null and 0; rows are looked up through
	 * savedTrains by position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class SavedTrainRowHolder {
		public TextView trainNameView;
		public Button deleteButton;
	}
	/**
	 * Scratch field for getView, overwritten on every call.
	 */
	private SavedTrainRowHolder holder;
}
