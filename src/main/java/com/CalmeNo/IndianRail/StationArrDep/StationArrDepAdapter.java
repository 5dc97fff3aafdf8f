/*
 * Backs the list on the station arrival/departure results screen, where each row shows one
 * StationArrDepRecord as nine labelled text lines. The constructor copies the given records into
 * the adapter's own list. getView builds a new row or reuses a recycled one, caching its TextViews
 * in a ViewHolder stored as the view's tag. getCount reports the size of the copied list, while
 * getItem and getItemId return fixed values.
 */
package com.CalmeNo.IndianRail.StationArrDep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

public class StationArrDepAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Holds its own list of the record references, so the caller may clear its list after building
	 * the adapter, as the results screen does.
	 */
	private ArrayList<StationArrDepRecord> items = new ArrayList<StationArrDepRecord>();
	/**
	 * Meaningful only during a single getView call: it is set at the start and cleared at the end.
	 */
	private ViewHolder holder;

	public StationArrDepAdapter(Context context, ArrayList<StationArrDepRecord> items) {

		try {
			this.context = context;
			// addAll copies the records into this list. A null list throws here, and the catch
			// leaves the adapter empty.
			this.items.addAll(items);
		} catch (Exception e) {}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View trainsDetailsView = null;
		
		try {
			
			// A recycled row already carries its holder in its tag, so the lookups by id are
			// skipped.
			if (convertView != null) {
				trainsDetailsView = convertView;
				holder = (ViewHolder) trainsDetailsView.getTag();
			} else {
				final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				trainsDetailsView = inflater.inflate(R.layout.station_arrdep_adapter, null);
				holder = new ViewHolder();
				holder.trainNameText = null;
				holder.sourceText = null;
				holder.destinationText = null;
				holder.scheduledArrText = null;
				holder.actualArrText = null;
				holder.scheduledDepText = null;
				holder.actualDepText = null;
				holder.delayArrText = null;
				holder.delayDepText = null;
				holder.trainNameText = (TextView) trainsDetailsView.findViewById(R.id.train_Number_Name_Type);
				holder.sourceText = (TextView) trainsDetailsView.findViewById(R.id.source_Station);
				holder.destinationText = (TextView) trainsDetailsView.findViewById(R.id.destination_Station);		
				holder.scheduledArrText = (TextView) trainsDetailsView.findViewById(R.id.scheduled_Arrival);
				holder.actualArrText = (TextView) trainsDetailsView.findViewById(R.id.actual_Arrival);		
				holder.scheduledDepText = (TextView) trainsDetailsView.findViewById(R.id.scheduled_Departure);
				holder.actualDepText = (TextView) trainsDetailsView.findViewById(R.id.actual_Departure);		
				holder.delayArrText = (TextView) trainsDetailsView.findViewById(R.id.delay_Arrival);
				holder.delayDepText = (TextView) trainsDetailsView.findViewById(R.id.delay_Departure);		
				// Storing the holder as the tag is what lets the recycled branch above find it
				// again.
				trainsDetailsView.setTag(holder);
			}
			
			final StationArrDepRecord record = items.get(position);
			// A null record leaves the row showing whatever a recycled view held before.
			if (record != null) {
				// The type is the display name set in StationArrDepOutput, or the code when unknown.
				holder.trainNameText.setText(record.getTrainNumber() + " - " + record.getTrainName() + " (" + record.getTrainType() + ")");
				holder.sourceText.setText("Src Stn -> " + record.getSourceName() + " - " + record.getSourceCode());
				holder.destinationText.setText("Dest Stn -> " + record.getDestinationName() + " - " + record.getDestinationCode());
				holder.scheduledArrText.setText("Sch Arr -> " + record.getScheduledArrival());
				holder.actualArrText.setText("Act Arr -> " + record.getActualArrival());
				holder.scheduledDepText.setText("Sch Dep -> " + record.getScheduledDeparture());
				holder.actualDepText.setText("Act Dep -> " + record.getActualDeparture());
				holder.delayArrText.setText("Delay Arr -> " + record.getArrivalDelay());
				holder.delayDepText.setText("Delay Dep -> " + record.getDepartureDelay());
			}
			holder = null;
		} catch (Exception e) {}
		
		return trainsDetailsView;
	}

	/**
	 * Caches one row's nine TextViews, so findViewById runs once per inflated row and not on every
	 * bind.
	 */
	private class ViewHolder {
		
		private TextView trainNameText;
		private TextView sourceText;
		private TextView destinationText;
		private TextView scheduledArrText;
		private TextView actualArrText;
		private TextView scheduledDepText;
		private TextView actualDepText;
		private TextView delayArrText;
		private TextView delayDepText;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for any position; getView reads records from items directly, not through
		// this method.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getCount() {
		// The row count is the size of the copied list, which does not change after construction.
		return items.size();
	}
}
