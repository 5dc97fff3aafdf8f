package com.CalmeNo.IndianRail.PNR;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

/**
 * Shows one PnrRecord per row with its serial number, booking status and current status. The
 * number of rows is the size of this adapter's own records list.
 */
public class PnrStatusAdapter extends BaseAdapter {
	public PnrRecord currentRecord;
	public ViewHolder holder;
	public ArrayList<PnrRecord> records = new ArrayList<PnrRecord>();
	public Context context;
	
	/**
	 * The caller's items are added to this adapter's own list. Later adds or removes on the
	 * caller's list do not change the rows until a new adapter is built.
	 */
	public PnrStatusAdapter(Context context, ArrayList<PnrRecord> records) {
		try {
			if(this.context == null) {
				this.context = context;
			}
			
			//*************** Copy records into data array ***************** 
			this.records.addAll(records);
		} catch(Exception error) {}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		try {
			//*************************************************************************************
			//*Here inflate is used to convert XML based layout to VIEW type Object.              *
			//*By default, you can use XML base layout to fetch components (such as TextView,ImageView, and        *
			//* Button) from it. But if you want to attach these components * at run time to some   *
			//* other layout then you first have to convert XML file to VIEW type object (in simple English *
			//* VIEW type objects are more flexible than XML type object). And "getting VIEW type object from XML file is *
			//* know as Inflation".                                                                                                                                     *
			//*************************************************************************************
			
			if(v == null) {
				//***** Step #1. Inflate your XML resource layout to VIEW type object ***** 
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = inflater.inflate(R.layout.pnr_adapter, null);
	            
	            this.holder = null;
				
				//***** Step #2. Fetch VIEW type objects assigned to the TextViews on your XML layout ***** 
				this.holder = new ViewHolder();
				this.holder.serialNumberView = null;
				this.holder.bookingStatusView = null;
				this.holder.currentStatusView = null;

				this.holder.serialNumberView = (TextView)v.findViewById(R.id.value_serial_number_pnr_status_adapter);
				this.holder.bookingStatusView = (TextView)v.findViewById(R.id.value_booking_Status_pnr_status_adapter);
				this.holder.currentStatusView = (TextView)v.findViewById(R.id.value_current_Status_pnr_status_adapter);

				//***** Step#3. Save component holders to row view ***** 
				v.setTag(this.holder);
	      	} else {
	      		// A recycled row already carries its ViewHolder from setTag, so findViewById runs
	      		// only once for each inflated row.
	      		this.holder = (ViewHolder)v.getTag();
	        }
			
			this.currentRecord = null;
			// position must be below getCount(), which is records.size().
			this.currentRecord = this.records.get(position);

			this.holder.serialNumberView.setText(this.currentRecord.getSerialNumber());
			this.holder.bookingStatusView.setText(this.currentRecord.getBookingStatus());
			this.holder.currentStatusView.setText(this.currentRecord.getCurrentStatus());
		} catch(Exception error) {}
		
		//***** Step #4. Return updated View to caller (AdapterView) ***** 
		return v;
	}

	@Override
	public int getCount() {
		// An empty records list gives zero rows.
		return this.records.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	/**
	 * Keeps the three TextViews of one row so that a recycled row needs no further lookups.
	 */
	public class ViewHolder {
		public TextView serialNumberView;
		public TextView bookingStatusView;
		public TextView currentStatusView;
	}
}
