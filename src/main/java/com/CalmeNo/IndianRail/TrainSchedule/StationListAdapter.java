/*
 * Supplies the rows of the station list on TrainScheduleOutput from a copy of the stations passed
 * in, taken once in the constructor. getView fills four text columns per row from one
 * TrainScheduleStationDataInput. It reuses inflated rows through a holder stored in each row's
 * tag. A row whose serial number contains "Slip Route" is shown as a heading: that text goes in
 * the station-name column and the other three columns are blanked. Since the list is copied, later
 * changes to the caller's list do not show until a new adapter is made.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

public class StationListAdapter extends BaseAdapter {
	/**
	 * Own list filled by addAll in the constructor, so the adapter's contents are fixed from then
	 * on.
	 */
	private ArrayList<TrainScheduleStationDataInput> stations = new ArrayList<TrainScheduleStationDataInput>();
	private Context context;

	public StationListAdapter(Context context, ArrayList<TrainScheduleStationDataInput> stations) {
		try {
			this.context = context;
			this.stations.addAll(stations);
		} catch (Exception e) {}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		try {
			holder = null;
			// A null convertView means no row to reuse, so one is inflated and its four views are
			// cached in a new holder.
			if(row == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				row = inflater.inflate(R.layout.train_schedule_adapter, null);

				holder = new StationRowHolder();

				holder.serialNumberView = null;
				holder.stationNameView = null;				
				holder.arrivalTimeView = null;
				holder.departureTimeView = null;

				holder.serialNumberView = (TextView) row.findViewById(R.id.serial_number_train_schedule_output_adapter);
				holder.stationNameView = (TextView) row.findViewById(R.id.station_name_train_schedule_output_adapter);
				holder.arrivalTimeView = (TextView) row.findViewById(R.id.arrival_time_train_schedule_output_adapter);
				holder.departureTimeView = (TextView) row.findViewById(R.id.departure_time_train_schedule_output_adapter);
				row.setTag(holder);
			} else {
				holder = (StationRowHolder) row.getTag();
			}

			TrainScheduleStationDataInput stationData = stations.get(position);

			// The serial number decides the kind of row; if it is null, contains throws, the
			// exception is caught below, and the row keeps whatever text it held.
			String text = stationData.getSerialNumber();
			// "Slip Route" rows are shown as a heading in the station column only
			if(!(text.contains("Slip Route"))) {
				holder.serialNumberView.setText(text);
				holder.stationNameView.setText(stationData.getStationName());
				holder.arrivalTimeView.setText(stationData.getArrivalTime());
				holder.departureTimeView.setText(stationData.getDepartureTime());
			} else {
				// All four views are set in both branches, because a recycled row may still hold
				// values from a different station.
				holder.arrivalTimeView.setText("");
				holder.stationNameView.setText(text);
				holder.serialNumberView.setText("");
				holder.departureTimeView.setText("");
			}
		} catch (Exception e) {}
		return row;
	}

	@Override
	public int getCount() {
		return stations.size();
	}
	/**
	 * getItem and getItemId return null and 0; the list is only read by position inside getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class StationRowHolder {
		public TextView serialNumberView;
		public TextView stationNameView;
		public TextView arrivalTimeView;
		public TextView departureTimeView;
	}
	/**
	 * Scratch field for getView, overwritten on every call.
	 */
	private StationRowHolder holder;
}
