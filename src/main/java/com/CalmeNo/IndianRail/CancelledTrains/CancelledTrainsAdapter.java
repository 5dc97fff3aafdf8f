/*
 * Shows each cancelled train as one list row, inflating the row layout only when no recycled view
 * is given and caching the row's six TextViews in a ViewHolder stored as the view's tag. The
 * constructor copies the caller's list, so the caller may clear its own list afterwards. The
 * fullyCancelled flag is fixed for the whole adapter and decides whether every row shows the
 * cancelled-from and cancelled-to range or hides both fields.
 */
package com.CalmeNo.IndianRail.CancelledTrains;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

public class CancelledTrainsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Private copy filled by addAll in the constructor; clearing the caller's list later does not
	 * empty this one.
	 */
	private ArrayList<CancelledTrain> trains = new ArrayList<CancelledTrain>();
	/**
	 * Shared across getView calls and reassigned on every call, so it only ever refers to the row
	 * being bound.
	 */
	private ViewHolder holder;
	private boolean fullyCancelled;

	public CancelledTrainsAdapter(Context context, ArrayList<CancelledTrain> sourceTrains, boolean fullyCancelled) {
		try {
			this.context = context;
			trains.addAll(sourceTrains);
			this.fullyCancelled = fullyCancelled;
		} catch(Exception e) {}
	}

	@Override
	public int getCount() {
		// The row count comes from the copied list, so it matches the list size at construction
		// time.
		return trains.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try {
			// A recycled row already carries the holder set by setTag below, so findViewById runs
			// only for newly inflated rows.
			if (rowView != null) {
				holder = null;
				holder = (ViewHolder) rowView.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.cancelled_trains_adapter, null);
				holder = null;
				holder = new ViewHolder();
				holder.trainNumberName = null;
				holder.sourceStation = null;
				holder.destinationStation = null;
				holder.startTime = null;
				holder.cancelTo = null;
				holder.cancelFrom = null;
				holder.trainNumberName = ((TextView) rowView.findViewById(R.id.train_Number_Name_Type));
				holder.sourceStation = ((TextView) rowView.findViewById(R.id.source_Station));
				holder.destinationStation = ((TextView) rowView.findViewById(R.id.destination_Station));
				holder.cancelFrom = ((TextView) rowView.findViewById(R.id.cancel_from));
				holder.cancelTo = ((TextView) rowView.findViewById(R.id.cancel_to));
				holder.startTime = ((TextView) rowView.findViewById(R.id.start_time));
				rowView.setTag(holder);
			}
			CancelledTrain trainTemp = trains.get(position);
			holder.trainNumberName.setText(trainTemp.getTrainNumber() + " - " + trainTemp.getTrainName() + " (" + trainTemp.getTrainType() + ")");
			String sourceDest = trainTemp.getSourceDestination();
			if((sourceDest != null) && (sourceDest.length() != 0)) {
				// The route text is split at the first '-', so "ABC-XYZ" gives source "ABC" and
				// destination "XYZ"; with no '-', indexOf returns -1, substring throws, and the
				// remaining fields of the row are not set.
				String source = sourceDest.substring(0, sourceDest.indexOf('-'));
				String dest = sourceDest.substring(sourceDest.indexOf('-')+1);
				holder.sourceStation.setText("From-> " + source);
				holder.destinationStation.setText("To-> " + dest);
			}
			// Partially cancelled trains show the cancelled range; fully cancelled ones hide both
			// range fields instead of filling them.
			if(!fullyCancelled) {
				holder.cancelFrom.setText("Cancelled From-> " + trainTemp.getCancelledFrom());
				holder.cancelTo.setText("Cancelled To-> " + trainTemp.getCancelledTo());
			} else {
				holder.cancelFrom.setVisibility(View.GONE);
				holder.cancelTo.setVisibility(View.GONE);
			}
			holder.startTime.setText("Start Time-> " + trainTemp.getStartTime());
		} catch (Exception e) {}
		return rowView;
	}	

	public class ViewHolder {
		public TextView trainNumberName;
		public TextView sourceStation;
		public TextView destinationStation;
		public TextView cancelFrom;
		public TextView cancelTo;
		public TextView startTime;
	}

}
