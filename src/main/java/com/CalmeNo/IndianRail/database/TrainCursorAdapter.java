/*
 * Does for trains what the station adapter does for stations. Each row is inflated as
 * single_textview and is shown and returned as "name#number" from columns 1 and 2. Typed text is
 * matched through searchTrains on Home.localDataStore unless a FilterQueryProvider is set.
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

public class TrainCursorAdapter extends CursorAdapter{

	public TrainCursorAdapter(Context context, Cursor cursor) {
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
		Cursor returnedCursor = null;
		try{
			if(getFilterQueryProvider() != null)
				returnedCursor = getFilterQueryProvider().runQuery(constraint);
			else{
				String prefix = "";
				if(constraint != null && constraint.length() != 0)
					prefix = constraint.toString();	
				// A null or empty constraint becomes the empty string, and any failure returns
				// null.
				returnedCursor = Home.localDataStore.searchTrains(prefix);			
			}
		}
		catch(Exception e){
			
		}
		return returnedCursor;
	
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		String trainName = null; 
		try{
			// E.g. train "Rajdhani Express" with number "12951" gives "Rajdhani Express#12951".
			// This text goes into the input on selection, and fillTrainSchedule keeps only what
			// follows '#', so it still yields the train number there.
			trainName = cursor.getString(1) + "#" + cursor.getString(2);
		}
		catch(Exception e){
			
		}
		return trainName;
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
