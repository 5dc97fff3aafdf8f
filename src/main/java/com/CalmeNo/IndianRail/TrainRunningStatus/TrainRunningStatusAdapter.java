/*
 * Renders one list row per TrainStop, showing the station, scheduled and actual or expected times,
 * and a colored delay message. getView fills a ViewHolder kept in the row's tag and also stores it
 * in the shared holder field. getStatusText and getTimeStatus read that field to color the delay
 * text, so they only work while getView is filling a row. currentPosition marks the station where
 * the train is now: that row gets the engine icon, and it and every earlier row get an orange
 * background. For rows already passed but not marked arrived, the delay text comes from comparing
 * departure times instead of the reported delay.
 */
package com.CalmeNo.IndianRail.TrainRunningStatus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrainRunningStatusAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter's own list, filled by copying, so later additions or removals in the caller's
	 * list do not change the row count; the TrainStop objects themselves are shared.
	 */
	private ArrayList<TrainStop> stops=new ArrayList<TrainStop>();
	/**
	 * Index into stops of the station where the train currently is.
	 */
	private int currentPosition;
	/**
	 * Set by getView for the row being filled and cleared at its end; the delay helpers write the
	 * delay text color through it.
	 */
	private ViewHolder holder;

	public TrainRunningStatusAdapter(Context context, ArrayList<TrainStop> stops, int currentPosition) {

		try{
			// Caches the Activity Context
			this.context = context;
			// A null list throws here, and the catch leaves stops empty and currentPosition at 0.
			this.stops.addAll(stops);
			this.currentPosition = currentPosition;

		}
		catch(Exception e){
			//do nothing
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			// Rows are recycled: a new row is inflated and its views looked up once, and a reused
			// row gets the same holder back from its tag.
			if(convertView == null){

				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.train_running_status_adapter, null);
				holder = new ViewHolder();
				holder.table=null;
				holder.engineIcon=null;
				holder.stationView=null;
				holder.scheduledArrivalView=null;
				holder.actualArrivalView=null;
				holder.scheduledDepartureView=null;
				holder.actualDepartureView=null;
				holder.delayView=null;
				holder.table=(TableLayout) convertView.findViewById(R.id.table_Layout_Running_Status_Adapter);
				holder.engineIcon=(ImageView) convertView.findViewById(R.id.engine_Current_Station_ImageView);
				holder.stationView=(TextView) convertView.findViewById(R.id.station_name);
				holder.scheduledArrivalView=(TextView) convertView.findViewById(R.id.scheduled_arrival);
				holder.actualArrivalView=(TextView) convertView.findViewById(R.id.actual_arrival);
				holder.scheduledDepartureView=(TextView) convertView.findViewById(R.id.scheduled_departure);
				holder.actualDepartureView=(TextView) convertView.findViewById(R.id.actual_departure);
				holder.delayView=(TextView) convertView.findViewById(R.id.delay);
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}
			TrainStop  stop = stops.get(position);
			if(stop!=null){					
				// Any of the three orange cases applies first, so a row is white only when its
				// stop is not marked arrived and lies after the current position.
				if(stop.hasArrived()){
					holder.table.setBackgroundColor(context.getResources().getColor(R.color.Orange));
				}
				else if(position<currentPosition){
					holder.table.setBackgroundColor(context.getResources().getColor(R.color.Orange));
				}				
				else if(position==currentPosition){
					holder.table.setBackgroundColor(context.getResources().getColor(R.color.Orange));
				}
				else{
					holder.table.setBackgroundColor(Color.WHITE);
				}
				//Setting Up Running Status ICON
				if(position==currentPosition){
					holder.engineIcon.setImageResource(R.drawable.running_status_icon_70);
				}
				else{
					// Clears the icon on a recycled row that earlier showed the current station.
					holder.engineIcon.setImageBitmap(null);
				}								
				//Station Name
				String stationName=stop.getStationName();
				String stationCode=stop.getStationCode();
				// Without a station name, the row shows only the code, without distance.
				if(stationName==null || stationName.length()==0){
					holder.stationView.setText(stop.getStationCode());
				}
				else{
					holder.stationView.setText(stationName+" - "+stationCode+" ("+stop.getDistance()+" kms)");
				}
				//Station Arrival Info
				if(position==0){	
					holder.scheduledArrivalView.setText("Scheduled Arrival -> Source");
				}
				else{		
					holder.scheduledArrivalView.setText("Scheduled Arrival -> "+stop.getScheduledArrival());
				}
				//Station Actual Arrival Info
				if(position==0){
					holder.actualArrivalView.setText("Actual / Expected Arrival -> NA");
				}
				else{
					holder.actualArrivalView.setText("Actual / Expected Arrival -> "+stop.getActualArrival());
				}
				//Station Scheduled Departure
				if(position==stops.size()-1){
					holder.scheduledDepartureView.setText("Scheduled Departure -> Destination");
				}
				else{
					holder.scheduledDepartureView.setText("Scheduled Departure -> "+stop.getScheduledDeparture());
				}
				//Station Actual Departure
				if(position==stops.size()-1){
					holder.actualDepartureView.setText("Actual / Expected Departure -> NA");
				}
				else{
					holder.actualDepartureView.setText("Actual / Expected Departure -> "+stop.getActualDeparture());
				}
				//Station Delay
				if(position==stops.size()-1){
					holder.delayView.setText("");
				}
				else{
					// Must run while holder is still set, because getStatusText colors the text
					// through that field.
					holder.delayView.setText(getStatusText(stop.getDelay(), stop.hasArrived(), position));
				}
			}
			// Drops the shared reference so the delay helpers only see a holder during a getView
			// call.
			holder=null;
		}
		catch(Exception e){
			//do nothing
		}

		// An exception while filling is swallowed, so the row comes back with whatever was set
		// before it.
		return convertView;
	}	

	private class ViewHolder{
		private TableLayout table;
		private ImageView engineIcon;
		private TextView stationView;
		private TextView scheduledArrivalView;
		private TextView actualArrivalView;
		private TextView scheduledDepartureView;
		private TextView actualDepartureView;
		private TextView delayView;
	}


	@Override
	public int getCount() {
		return stops.size();
	}
	@Override
	public Object getItem(int position) {
		//do nothing
		return null;
	}
	@Override
	public long getItemId(int position) {		
		//do nothing
		return 0;
	}


	/**
	 * Picks the message in order: arrived stops use the reported delay, where "0" is right time
	 * and anything else is delayed. Unarrived stops before the current position are judged from
	 * their departure times. The rest read "0" as right time, a value containing "-" as early, and
	 * anything else as an expected delay. For example, delay "45" on an unarrived stop after the
	 * current one gives "Expected delay by 45 mins" in red. Any exception, such as a null delay,
	 * leaves the result null.
	 */
	private String getStatusText(String delay, boolean hasArrived, int position) {
		String delayStatus=null; 
		try {
			if(hasArrived && delay.equals("0")){
				holder.delayView.setTextColor(context.getResources().getColor(R.color.light_green));
				delayStatus="Right time";
			}
			else if(hasArrived){
				holder.delayView.setTextColor(Color.RED);
				delayStatus="Delayed by "+formatDelay(delay);
			}
			else if(position<currentPosition){				
				delayStatus=getTimeStatus(position);
			}	
			else if(delay.equals("0")){
				holder.delayView.setTextColor(context.getResources().getColor(R.color.light_green));
				delayStatus="Right time";
			}
			else if(delay.contains("-")){
				holder.delayView.setTextColor(Color.YELLOW);
				delayStatus="Early by "+formatDelay(delay);
			}
			else{
				holder.delayView.setTextColor(Color.RED);
				delayStatus="Expected delay by "+formatDelay(delay);
			}
		}
		catch(Exception e){
			//Do nothing
		}
		return delayStatus;
	}

	/**
	 * Below 60 minutes the input string is used as given with " mins". Otherwise hours and minutes
	 * are each padded to two digits, so "125" becomes 2 h 5 min, "02:05 Hrs.", and "615" becomes
	 * "10:15 Hrs.". Text that is not a whole number returns null.
	 */
	private String formatDelay(String delay) {
		try{
			int delayInMinutes=Integer.parseInt(delay);
			String formattedDelay=null;
			if(delayInMinutes<60){
				formattedDelay=delay+" mins";
			}
			else{
				int hours=delayInMinutes/60;
				int minutes=delayInMinutes%60;
				if(hours<10 && minutes<10){
					formattedDelay="0"+hours+":0"+minutes+" Hrs.";
				}
				else if(hours>=10 && minutes<10){
					formattedDelay=hours+":0"+minutes+" Hrs.";
				}
				else if(hours<10 && minutes>=10){
					formattedDelay="0"+hours+":"+minutes+" Hrs.";
				}
				else if(hours>=10 && minutes>=10){
					formattedDelay=hours+":"+minutes+" Hrs.";
				}
			}
			return formattedDelay;
		}
		catch(Exception e){
			//do nothing
		}
		return null;
	}
	
	/**
	 * Compares the scheduled and actual departure as 24-hour "HH:mm" clock times with no date.
	 * For example, 10:15 scheduled and 10:40 actual is 25 minutes, giving "Delayed by 25 mins". An
	 * unparseable time returns null.
	 */
	private String getTimeStatus(int position) {
		String timeToDisplay=null;
		try {
			String scheduledDeparture=stops.get(position).getScheduledDeparture();
			String actualDeparture=stops.get(position).getActualDeparture();
			// Only hours and minutes are parsed, so both times fall on the same day.
			SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
			Date scheduledTime=sdf.parse(scheduledDeparture);
			Date expectedDepartureTime=sdf.parse(actualDeparture);
			if(expectedDepartureTime.after(scheduledTime)){
				// The millisecond difference divided by 60000 gives whole minutes, dropping any
				// remainder.
				long delay=(expectedDepartureTime.getTime() - scheduledTime.getTime())/(60*1000);
				holder.delayView.setTextColor(Color.RED);
				timeToDisplay="Delayed by "+formatDelay(String.valueOf(delay));
			}
			else if(scheduledTime.after(expectedDepartureTime)){
				long delay=(scheduledTime.getTime() - expectedDepartureTime.getTime())/(60*1000);
				holder.delayView.setTextColor(Color.YELLOW);
				timeToDisplay="Early by "+formatDelay(String.valueOf(delay));
			}
			else{
				holder.delayView.setTextColor(context.getResources().getColor(R.color.light_green));
				timeToDisplay="Right time";
			}			
		} catch (Exception e) {
			// Do nothing
		}
		return timeToDisplay;
	}

}
