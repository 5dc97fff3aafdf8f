/*
 * Feeds station rows into a list or dropdown, inflating one single_textview item per row and both
 * showing and returning each row as "name#code" built from cursor columns 1 and 2. Filtering runs
 * through runQueryOnBackgroundThread: a FilterQueryProvider set on the adapter takes over, and
 * otherwise the typed text goes to searchStations on Home.localDataStore, so that store must be
 * set before the user types.
 */
package com.CalmeNo.IndianRail.database;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;

/**
 * Adapter which binds stations from the stations database to text views,
 * filtering them through searchStations() of the stations database helper.
 */
public class StationCursorAdapter extends CursorAdapter{

	/**
	 * Constructor for StationCursorAdapter.
	 * @param context Context used to inflate the item views.
	 * @param cursor Cursor containing stations, station names and station codes
	 */
	public StationCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try{
			TextView tv = (TextView) view.findViewById(R.id.itemText);
			tv.setText(formatCursorRow(cursor));
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = null;
		try{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.single_textview, null);
		}
		catch(Exception e){
			
		}
		return view;
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Any failure is swallowed and yields null. A null or empty constraint becomes the empty
		// string before the search.
		Cursor returnedCursor = null;
		try{
			if(getFilterQueryProvider() != null)
				returnedCursor = getFilterQueryProvider().runQuery(constraint);
			else{
				String prefix = "";
				if(constraint != null && constraint.length() != 0)
					prefix = constraint.toString();
				returnedCursor = Home.localDataStore.searchStations(prefix);			
			}
		}
		catch(Exception e){
			
		}
		return returnedCursor;
	
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		String stationNameAndCode = null; 
		try{
			// This is the text put into the input when an item is picked; e.g. name "Pune
			// Junction" and code "PUNE" give "Pune Junction#PUNE".
			stationNameAndCode = cursor.getString(1) + "#" + cursor.getString(2);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return stationNameAndCode;
	}
	
	private String formatCursorRow(Cursor cursor) {
		String formattedRow = null;
		try{
			formattedRow = cursor.getString(1) + "#" + cursor.getString(2);
		}
		catch(Exception e){
			
		}
		return formattedRow;	
	}
}
