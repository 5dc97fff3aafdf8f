/*
 * Supplies a fixed grid of 17 menu buttons, each built from the gridview_row layout and given an
 * icon above its text according to its position. Rows are recycled through a ViewHolder stored as
 * the view tag, so only newly inflated rows look up their button. Items carry no data: getItem
 * returns null and getItemId returns 0, so click handling has to work from the position alone.
 */
package com.CalmeNo.IndianRail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

public class GridMenuAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Held as a field but reset at the start of each getView, so it only carries the holder of the
	 * row currently being bound.
	 */
	private ViewHolder holder=null;
	
	
	/**
	 * The context is kept to reach the layout inflater service in getView.
	 */
	public GridMenuAdapter(Context con) {
		context=con;
		
	}
	
	private class ViewHolder
	{
		/**
		 * The initial null is replaced by the looked-up button as soon as a row is inflated.
		 */
		private Button button=null;
	}

	@Override
	public int getCount() {
		// Must match cases 0 to 16 in getView; a count above 17 would leave extra positions
		// unbound, so recycled rows there would keep their previous text and icon.
		return 17;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) 
	{
		View row=convertView;
		try
		{
		holder=null;
		LayoutInflater inflater=null;
		
		
		// A null convertView means the grid has no row to reuse, so a new one is inflated and its
		// holder is created once.
		if(convertView==null)
		{
			
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the inflater does not apply the root layout
			// parameters declared in the XML.
			row=inflater.inflate(R.layout.gridview_row, null);
			
			holder=null;
			holder=new ViewHolder();
			holder.button=null;
			
			holder.button=(Button) row.findViewById(R.id.button_gridview_row);		
			
			// Storing the holder as the tag lets later calls with this recycled view skip
			// findViewById.
			row.setTag(holder);
		}
		else
		{
			holder=null;
			// A recycled row is taken to come from this adapter, so its tag is read as a
			// ViewHolder.
			holder=(ViewHolder)row.getTag();
		}
		
		
		
		// Each case sets the top compound drawable (arguments run left, top, right, bottom, so
		// only top is non-zero) and the label; embedded newlines split long labels over two lines.
		switch (pos) 
		{
			case 0: //Seat Availability
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_seat_availability_icon_100,0,0);
					holder.button.setText("Seat Availability");
					}
					catch(Exception ex)
					{
						
					}
					break;
					
			case 1: //PNR Status
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_pnr_status_icon_100,0,0);
					holder.button.setText("PNR Status");	
					}
					catch(Exception ex)
					{
						
					}
					break;
					
			case 2: //Live Train Status 
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_train_running_status_icon_100,0,0);
					holder.button.setText("Train Running\n Status");
					}
					catch(Exception ex)
					{
						
					}
					break;
				
			case 3: //Station Arrival/Departure
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_station_arrdep_icon_100,0,0);
					holder.button.setText("Station Arrival\n /Departure");
					}
					catch(Exception ex)
					{
						
					}
					break;
			
	
			case 4: //Train Schedule
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_train_schedule_icon_100,0,0);
					holder.button.setText("Train Schedule");	
					}
					catch(Exception ex)
					{
						
					}
					break;
					
			case 5: //Train Between Stations
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_train_between_stations_icon_100,0,0);
					holder.button.setText("Train Between\n Stations");
					}
					catch(Exception ex)
					{
						
					}
					break;
		
			case 6: //Train Fare
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_train_fare_icon_100,0,0);
					holder.button.setText("Train Fare");	
					}
					catch(Exception ex)
					{
						
					}
					break;	

			case 7: //Cancelled Trains
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.cancel_train_icon_100,0,0);
					holder.button.setText("Cancelled\n Trains");		
					}
					catch(Exception ex)
					{
						
					}
					break;
			
			case 8: //Station Code/Train Number
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_station_code_train_number_icon_100,0,0);
					holder.button.setText("Station Code\n Train Number");	
					}
					catch(Exception ex)
					{
						
					}
					break;
					
			case 9: //IRCTC
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_irctc_icon_100,0,0);
					holder.button.setText("IRCTC");		
					}
					catch(Exception ex)
					{
						
					}
					break;
				
			case 10: //Seat Map
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_seat_map_icon_100,0,0);
					holder.button.setText("Seat Map");
					}
					catch(Exception ex)
					{
						
					}
					break;
		
			case 11: //Railway News
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.railway_news_100,0,0);
					holder.button.setText("Railway\n News");	
					}
					catch(Exception ex)
					{
						
					}
					break;	

			
			case 12: //Like us on Facebook
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.facebook_like_icon_100,0,0);
					holder.button.setText("Like Us\n Facebook");	
					}
					catch(Exception ex)
					{
						
					}
					break;
			
			case 13: //About Us
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_about_us_icon_100,0,0);
					holder.button.setText("About Us");		
					}
					catch(Exception ex)
					{
						
					}
					break;
			
			case 14: //Our Apps
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_our_apps_icon_100,0,0);
					holder.button.setText("Our Apps");
					}
					catch(Exception ex)
					{
						
					}
					break;
			
			case 15: //Share
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_share_icon_100,0,0);
					holder.button.setText("Share");		
					}
					catch(Exception ex)
					{
						
					}
					break;
			
			case 16: //Mail Developer
					try{
					holder.button.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.new_mail_to_developer_icon_100,0,0);
					holder.button.setText("Mail to\n Developer");	
					
					}
					catch(Exception ex)
					{
						
					}
					break;
					
		}
		
		
		}
		catch(Exception e)
		{
			
		}
		// Any exception inside is swallowed, and the row is returned as far as it was bound.
		return row;
	}
}
