/*
 * Caches train schedules in one table, TrainScheduleDatabase, which holds two kinds of rows told
 * apart by the text flag is_station_data_present. A "0" row is a train's summary (origin, name,
 * number, days of run), and a "1" row is one stop (serial number, station, arrival, departure).
 * The insert methods write rows one at a time, and isTrainScheduled tells whether a train number
 * has any row. fillTrainSchedule reads both kinds back into a TrainScheduleOutput, and
 * deleteTrainSchedule removes them all. Every method catches its own exceptions, so a failure
 * shows only as a missing or partial result.
 */
package com.CalmeNo.IndianRail.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.CalmeNo.IndianRail.TrainSchedule.TrainScheduleOutput;
import com.CalmeNo.IndianRail.TrainSchedule.TrainScheduleStationDataInput;

import java.util.ArrayList;

/**
 * Helper class for database containing schedule of trains.
 */
public class TrainScheduleDatabaseHelper extends SQLiteOpenHelper{

	public TrainScheduleDatabaseHelper(Context context) {
		super(context, "TrainScheduleDatabase.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			String CREATE_TABLE_STATIONS = "CREATE TABLE IF NOT EXISTS TrainScheduleDatabase("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + " origin TEXT," + " train_name TEXT,"
					+ " train_number TEXT," + " days_of_run TEXT," + " serial_number TEXT," + " station TEXT," 
					+ " arrival_time TEXT," + " departure_time TEXT," + " is_station_data_present TEXT" + ")";
			db.execSQL(CREATE_TABLE_STATIONS);
		}
		catch(Exception e){
			
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

	}
	
	/**
	 * This method gets the train Schedule of the train Number held by the placeholder
	 * from train schedule database and stores it in placeholder (TrainScheduleOutput object).
	 * @param scheduleOutput Train schedule placeholder.
	 */
	public void fillTrainSchedule(TrainScheduleOutput scheduleOutput){
		Cursor scheduleDatabaseCursor = null, stationDetailsCursor = null;
		try {
			String trainNumberFromUser = scheduleOutput.trainNumber;
			// Strips all whitespace, then keeps what follows '#'. So an entry from getTrainNames
			// such as "Rajdhani Express # 12951" becomes "RajdhaniExpress#12951" and then "12951",
			// while a bare number passes through.
			trainNumberFromUser = trainNumberFromUser.replaceAll("\\s+", "");
			if(trainNumberFromUser.contains("#"))
				trainNumberFromUser = trainNumberFromUser.substring(trainNumberFromUser.indexOf('#') + 1);
			scheduleDatabaseCursor = this.getReadableDatabase().rawQuery("SELECT  * FROM TrainScheduleDatabase "
					+ "WHERE train_number=?"+ " AND is_station_data_present=?", new String[] { trainNumberFromUser, "0" });
            // Fields are overwritten row by row, so when several summary rows exist the last one
            // read wins. With none, scheduleInfo is left untouched.
            if (scheduleDatabaseCursor.moveToFirst()){
                do {                	
                    scheduleOutput.scheduleInfo.setTrainName(scheduleDatabaseCursor.getString(2));
            		scheduleOutput.scheduleInfo.setOrigin(scheduleDatabaseCursor.getString(1));
                    scheduleOutput.scheduleInfo.setTrainNumber(scheduleDatabaseCursor.getString(3));
                    scheduleOutput.scheduleInfo.setDaysOfRun(scheduleDatabaseCursor.getString(4));
                } while (scheduleDatabaseCursor.moveToNext());    
            }
            
            stationDetailsCursor = this.getReadableDatabase().rawQuery("SELECT  * FROM TrainScheduleDatabase "
					+ "WHERE train_number=?"+ " AND is_station_data_present=?", new String[] { trainNumberFromUser, "1" });
			   // Stops are appended in the order the query returns them, since it has no ORDER BY.
			   // scheduleOutput.stations is added to and never cleared, so a second call on the
			   // same object repeats the stops.
			   if (stationDetailsCursor.moveToFirst()){
	                do {                	
	                    TrainScheduleStationDataInput row = new TrainScheduleStationDataInput();
	                    row.setSerialNumber(stationDetailsCursor.getString(5));
	                    row.setStationName(stationDetailsCursor.getString(6));
	                    row.setArrivalTime(stationDetailsCursor.getString(7));
	                    row.setDepartureTime(stationDetailsCursor.getString(8));
	                    scheduleOutput.stations.add(row);
	                } while (stationDetailsCursor.moveToNext());    
	            }
		} catch (Exception e) {
		
		} finally{
			// Closing both cursors here covers every exit, including an exception after the first
			// query; whatever was already filled stays in scheduleOutput.
			if (stationDetailsCursor != null && !stationDetailsCursor.isClosed()) {
				stationDetailsCursor.close();
		      }
			if (scheduleDatabaseCursor != null && !scheduleDatabaseCursor.isClosed()) {
				scheduleDatabaseCursor.close();
			 }
		}
	}
	
	/**
	 * This method gets the list of all train names and numbers present in train schedule database.
	 * @return Array list of all train names and numbers present in train schedule database.
	 */
	public ArrayList<String> getTrainNames(){
		ArrayList<String> trainNamesFromDatabase = null;
		Cursor cursor = null;
		try {
			trainNamesFromDatabase = new ArrayList<>();
			trainNamesFromDatabase.clear();
			// DISTINCT collapses the summary and stop rows of one train into a single "name #
			// number" entry. A row whose name or number is NULL makes || yield NULL, which is
			// added to the list as null.
			cursor = this.getReadableDatabase().rawQuery("SELECT DISTINCT train_name || \" # \" || train_number "
					+ " FROM TrainScheduleDatabase",null);
	            if (cursor.moveToFirst()){
	                do {
	                	trainNamesFromDatabase.add(cursor.getString(0));  
	                } while (cursor.moveToNext());    
	            }            
	        }
	        catch (Exception e) {
			} finally{
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
			    }
			}
		    // The list is empty when the table is empty; after a failure, it holds the entries
		    // read so far.
		    return trainNamesFromDatabase;
	}
	
	/**
	 * Synchronized with insertStationRow, so writes from several threads through this helper run
	 * one at a time. Null fields are left out, so those columns stay NULL.
	 */
	public synchronized void insertTrainSchedule(TrainScheduleRow trainScheduleRow){
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
             if(trainScheduleRow.getOrigin() != null)
            	values.put("origin", trainScheduleRow.getOrigin());
             if(trainScheduleRow.getTrainName() != null)
            	values.put("train_name", trainScheduleRow.getTrainName());
             if(trainScheduleRow.getTrainNumber() != null)
            	values.put("train_number", trainScheduleRow.getTrainNumber());
             if(trainScheduleRow.getDaysOfRun() != null)
            	values.put("days_of_run", trainScheduleRow.getDaysOfRun());
             // The flag is stored as the text "0" or "1", the values fillTrainSchedule queries
             // for.
             if(trainScheduleRow.isStationDataPresent() != true)
 	            values.put("is_station_data_present", "0");
         else
 	            values.put("is_station_data_present", "1");
             
             db.insert("TrainScheduleDatabase", null, values);
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Writes one stop row. Unlike insertTrainSchedule, it also stores serial number, station and
	 * times, but never origin.
	 */
	public synchronized void insertStationRow(TrainScheduleRow trainScheduleRow){
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
            if(trainScheduleRow.getTrainName() != null)
            	values.put("train_name", trainScheduleRow.getTrainName());
            if(trainScheduleRow.getTrainNumber() != null)
            	values.put("train_number", trainScheduleRow.getTrainNumber());
            if(trainScheduleRow.getDaysOfRun() != null)
            	values.put("days_of_run", trainScheduleRow.getDaysOfRun());
            if(trainScheduleRow.getSerialNumber() != null)
            	values.put("serial_number", trainScheduleRow.getSerialNumber());
            if(trainScheduleRow.getStation() != null)
            	values.put("station", trainScheduleRow.getStation());
            if(trainScheduleRow.getArrivalTime() != null)
            	values.put("arrival_time", trainScheduleRow.getArrivalTime());
            if(trainScheduleRow.getDepartureTime() != null)
            	values.put("departure_time", trainScheduleRow.getDepartureTime());
            if(trainScheduleRow.isStationDataPresent() != true)
	            values.put("is_station_data_present", "0");
        else
	            values.put("is_station_data_present", "1");    
          
            db.insert("TrainScheduleDatabase", null, values);
		}	
		catch(Exception e){
			
		}
	}
	
	/**
	 * @param trainNumber Train Number to check schedule's presence in database.
	 * @return True if train Schedule is present in database.
	 */
	public boolean isTrainScheduled(String trainNumber) {
	    Cursor cursor = null;
	    try {
	        // Matches the trimmed number against any row, summary or stop, so a train with only
	        // stop rows also counts as scheduled. A null number throws inside the try and gives
	        // false.
	        cursor = this.getReadableDatabase().rawQuery("SELECT  * FROM TrainScheduleDatabase"
	        		+ " WHERE train_number =?" , new String[]{trainNumber.trim()});
	            if (cursor.moveToFirst()){
	            	Log.v("Info: ","Train schedule of " + trainNumber + " is present in database as "
	            			+ "per isTrainScheduleAlreadyPresentInDatabase() of TrainScheduleDatabaseHandler.java .");
	                return true;
	            }
	        }
	        catch (Exception e) {
	        	if (cursor != null && !cursor.isClosed()) {
					cursor.close();
			     }
			} finally{
				// The isClosed check skips a cursor that the catch block already closed; the early
				// return of true also passes through here.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
			     }
			}
	    return false;
	}
	
	/**
	 * @param trainNumber Train Number whose database entry is to be deleted.
	 */
	public void deleteTrainSchedule(String trainNumber){
		try{
			// Logs at verbose level when at least one row was removed, and logs a warning when
			// none matched.
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes the summary and station rows alike, matching the number exactly as given.
			int deletedRows = db.delete("TrainScheduleDatabase", "train_number = ?", new String[] { trainNumber });
			if(deletedRows != 0)
				Log.v("Info:","Train schedule database entry of train Number "
						+ trainNumber + " is deleted.");
			else
				Log.w("warning:","Train schedule database entry of train number " + trainNumber
						+ " is not deleted in deleteTrainsScheduleEntryFromDatabase() of "
						+ "TrainScheduleDatabaseHandler.java ");
		}
		catch(Exception e){
		
		}
	}
}
