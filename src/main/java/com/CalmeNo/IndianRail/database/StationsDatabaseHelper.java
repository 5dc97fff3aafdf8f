/*
 * Manages the stations-and-trains database, a copy of the asset file StationsAndTrains.db kept at
 * the app's database path. copyDatabaseIfMissing puts the asset there on first use. A version
 * raise makes onUpgrade rebuild both tables empty and then overwrite the file from the asset on a
 * background thread. Lookups read Stations by column position (1 name, 2 code, 3 latitude, 4
 * longitude), and searches return open cursors that the caller must close.
 */
package com.CalmeNo.IndianRail.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StationsDatabaseHelper extends SQLiteOpenHelper{

	private Context context;
	public StationsDatabaseHelper(Context context) {
		// Version 4: when the stored file has a lower version, the next open runs onUpgrade, which
		// replaces the file from the asset.
		super(context, "StationsAndTrains.db", null, 4);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Stations("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " station_name TEXT," + " station_code TEXT," + " station_latitude REAL," + " station_longitude REAL )";
			db.execSQL(CREATE_TABLE);
			String CREATE_TABLE1 = "CREATE TABLE IF NOT EXISTS Trains("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " train_name TEXT," + " train_number TEXT )";
			db.execSQL(CREATE_TABLE1);
		}
		catch(Exception e){
			
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL("DROP TABLE IF EXISTS Stations");
			db.execSQL("DROP TABLE IF EXISTS Trains");
			// Tables are recreated empty first, so queries made while the background copy runs
			// still find both tables; the copy then replaces the whole file.
			onCreate(db);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					copyDatabaseFromAssets();
				}
			}).start();
		}
		catch(Exception e){
			
		}
	}
	
	@SuppressLint("SdCardPath")
	private synchronized void copyDatabaseFromAssets() {
		try{
			String databaseLocation = context.getDatabasePath("StationsAndTrains.db").getPath();
			// Closing the database first keeps its connection off the file while the stream writes
			// over it. The helper's lock, which getReadableDatabase() also takes, holds other queries
			// until the copy ends; the next one opens the copied file.
			close();
			InputStream dbStream = context.getAssets().open("StationsAndTrains.db");
			OutputStream LocalStream = new FileOutputStream(databaseLocation, false);
			byte[] buffer = new byte[1024];
			int bytesRead;
			// read returns -1 at end of stream, which ends the loop; each pass moves up to 1024
			// bytes.
			while ((bytesRead = dbStream.read(buffer)) > 0) {
				LocalStream.write(buffer, 0, bytesRead);
			}
			LocalStream.flush();
			LocalStream.close();
			dbStream.close();
		}
		catch(Exception e){
			
		}
	}
	
	@SuppressLint("SdCardPath")
	public void copyDatabaseIfMissing(){
		try{
			String databaseLocation = context.getDatabasePath("StationsAndTrains.db").getPath();
			File dataBase = new File(context.getDatabasePath("StationsAndTrains.db").getAbsolutePath());
			if(!dataBase.exists()){
				dataBase.getParentFile().mkdirs();
				InputStream dbStream = context.getAssets().open("StationsAndTrains.db");
				OutputStream LocalStream = new FileOutputStream(databaseLocation, false);
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = dbStream.read(buffer)) > 0) {
					LocalStream.write(buffer, 0, bytesRead);
				}
				LocalStream.flush();
				LocalStream.close();
				dbStream.close();
			}
		}
		catch(Exception e){
			
		}
	}
	
	public String findStationNameByCode(String stationCode) {
		String stationName = null;
		Cursor cursor = null;
		try {
			// The code is trimmed before matching. The first matching row's name is returned, and
			// null comes back when no row matches or stationCode is null.
			cursor = this.getReadableDatabase().rawQuery("SELECT  * FROM Stations WHERE station_code =?" , new String[]{stationCode.trim()});
            if (cursor.moveToFirst()){
                stationName = cursor.getString(1);
            }
        } catch (Exception e) {
		} finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
		    }
		}
		return stationName;
	}
	
	public String getStationLocation(String stationCode) {
		String stationLocation = null;
		Cursor cursor = null;
		try {
			cursor = this.getReadableDatabase().rawQuery("SELECT  * FROM Stations WHERE station_code =?" , new String[]{stationCode.trim()});
            if (cursor.moveToFirst()){
                // Joins latitude and longitude with " - "; e.g. 18.52 and 73.85 give "18.52 -
                // 73.85". Null is returned when the code is unknown.
                stationLocation = cursor.getDouble(3) + " - " + cursor.getDouble(4);
            }
        } catch (Exception e) {
		} finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
		    }
		}
		return stationLocation;
	}
	
	public Cursor searchStations(String searchText) {
       Cursor cursor = null;
       try{
    	   String sql = "SELECT * FROM Stations WHERE station_name LIKE ? "
    			+ " OR station_code LIKE ? ";
    	   // Wrapping in % matches the text anywhere in the name or code, and SQLite LIKE ignores
    	   // ASCII case, so "pun" finds "PUNE". An empty text gives "%%", which matches every row
    	   // with a non-null name or code.
    	   String pattern = "%" + searchText + "%";
            cursor = this.getReadableDatabase().rawQuery(sql, new String[]{pattern, pattern});
       }
       catch(Exception e){ 
    	 
       }
       return cursor;
	}
	
	public Cursor searchTrains(String searchText) {
	       Cursor cursor = null;
	       try{
	    	   String sql = "SELECT * FROM Trains WHERE train_name LIKE ? "
	    			+ " OR train_number LIKE ? ";
	    	   String pattern = "%" + searchText + "%";
	            cursor = this.getReadableDatabase().rawQuery(sql, new String[]{pattern, pattern});
	       }
	       catch(Exception e){ 
	    	 
	       }
	       return cursor;
		}
}
