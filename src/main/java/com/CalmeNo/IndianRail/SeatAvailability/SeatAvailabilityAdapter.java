/*
 * Binds a list of AvailabilityEntry rows to list-row views, one row per entry, showing the date
 * and one or two status texts. The constructor copies the given entries into its own list, and
 * getCount and getView read only that copy, so the caller may clear its own list once the adapter
 * is built. Row views are reused through a ViewHolder kept in each row's tag, so status colours
 * and visibility are set on every bind rather than only when a row is inflated.
 */
package com.CalmeNo.IndianRail.SeatAvailability;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

public class SeatAvailabilityAdapter extends ArrayAdapter {
	private ViewHolder holder;
	private ArrayList<AvailabilityEntry> entries = new ArrayList<AvailabilityEntry>();
	private Context context;

	public SeatAvailabilityAdapter(Context context_, ArrayList<AvailabilityEntry> entries_) {
		super(context_, 0, entries_);
		try{
			context = context_;
			entries.addAll(entries_);	
		} catch(Exception exception){
			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		holder = null; 
		try{
			try {
				// A fresh row is inflated and its three TextViews looked up once and stored in the
				// tag; a recycled row gets them back from that tag instead of searching the layout
				// again.
				if (row == null) {
					LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
					row = inflater.inflate(R.layout.seat_availability_adapter,
							null);
					holder = new ViewHolder();
					holder.dateView = (TextView) row.findViewById(R.id.value_Date_Availability);
					holder.firstStatusView = (TextView) row.findViewById(R.id.value_Type_First_Status);
					holder.secondStatusView = (TextView) row.findViewById(R.id.value_Type_Second_Status);
					row.setTag(holder);
				} else {
					holder = (ViewHolder) row.getTag();
				}
				AvailabilityEntry availabilityEntry = entries.get(position);
				holder.dateView.setText(availabilityEntry.getDate());
				String firstStatus = availabilityEntry.getFirstStatus();
				// Both branches set a colour because a recycled row keeps the colour of the entry
				// it showed before; for example, text containing "RAC" turns green, and text
				// without "AVAILABLE" or "RAC" is set back to black.
				if(firstStatus.contains("AVAILABLE") || firstStatus.contains("RAC"))
					holder.firstStatusView.setTextColor(context.getResources().getColor(R.color.light_green));
				else
					holder.firstStatusView.setTextColor(Color.BLACK);
				holder.firstStatusView.setText(firstStatus);
				String secondStatus = availabilityEntry.getSecondStatus();
				if(secondStatus != null && (secondStatus.contains("AVAILABLE") || secondStatus.contains("RAC")))
					holder.secondStatusView.setTextColor(context.getResources().getColor(R.color.light_green));
				else
					holder.secondStatusView.setTextColor(Color.BLACK);
				holder.secondStatusView.setText(secondStatus);
				// A null second status hides the view with INVISIBLE, which keeps its space in the
				// row layout; any non-null value, even an empty one, is shown.
				if(availabilityEntry.getSecondStatus()==null)
					holder.secondStatusView.setVisibility(View.INVISIBLE);
				else
					holder.secondStatusView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
					
			} 
			return row; 
		} catch(Exception exception){
			return row;
		}
	}
	
	@Override
	public int getCount() {
		return entries.size();
	}
	
	public AvailabilityEntry getEntry(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private class ViewHolder {
		private TextView dateView;
		private TextView firstStatusView;
		private TextView secondStatusView;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
}
