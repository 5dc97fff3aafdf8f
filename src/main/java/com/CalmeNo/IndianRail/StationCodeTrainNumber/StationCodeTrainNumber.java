/*
 * Lets the user look up a station's code and a train's number by typing into two auto-complete
 * fields whose suggestions come from the shared local database. Each field gets a fresh cursor and
 * adapter in onResume, built from an empty search string, and onPause closes and drops both, so
 * suggestion data is live only while the screen is in front. Picking a suggestion puts the chosen
 * name back into the field, shows the code or number in a label, raises the field's threshold and
 * hides the keyboard.
 */
package com.CalmeNo.IndianRail.StationCodeTrainNumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.database.StationCursorAdapter;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.database.TrainCursorAdapter;

public class StationCodeTrainNumber extends Activity {


    /**
     * Each field is paired with the cursor that feeds it and the adapter that wraps that cursor;
     * onPause nulls all four cursor and adapter references.
     */
    private AutoCompleteTextView stationView;
    private Cursor stationCursor;
    private StationCursorAdapter stationAdapter;

    private AutoCompleteTextView trainView;
    private Cursor trainCursor;
    private TrainCursorAdapter trainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The shared creation counter on Home is bumped before any layout work, so it still
            // counts this screen if the rest of setup throws.
            ++Home.createCount;
            setContentView(R.layout.station_code_train_number);
            //GUI-----------------------------Start-----------------Advertisement
            BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
            bannerAdHelper.showBanner();
            //GUI-----------------------------End-------------------------------

            if (Home.localDataStore == null) {
                // The database helper is a shared static on Home and is created with the
                // application context only if no other screen has made it yet.
                Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
            }

            stationView = (AutoCompleteTextView) findViewById(R.id.auto_station_name);
            stationView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    try {
                        // Dropping the threshold to 1 before each edit makes suggestions appear
                        // after the first typed character, which undoes the higher threshold set
                        // when an item was picked.
                        stationView.setThreshold(1);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            stationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                    try {
                        Cursor cr = (Cursor) av.getItemAtPosition(position);
                        // Column 1 of the suggestion row is the name put into the field, and
                        // column 2 is the code shown in the label.
                        String station = cr.getString(1);
                        String code = cr.getString(2);

                        stationView.setText(station);
                        // setText above has already run through beforeTextChanged, so raising the
                        // threshold afterwards leaves it at 30; the dropdown stays shut for the
                        // chosen text until the user edits the field again.
                        stationView.setThreshold(30);
                        TextView tV = (TextView) (findViewById(R.id.textview_station_code));
                        tV.setText("Station Code ->" + code);
                        tV.setTextColor(Color.BLACK);
                        hideKeyboard(stationView);

                        if (cr != null && !cr.isClosed()) {
                            cr.close();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            trainView = (AutoCompleteTextView) findViewById(R.id.auto_train_name);
            trainView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    try {
                        trainView.setThreshold(1);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            trainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                    try {
                        Cursor cr = (Cursor) av.getItemAtPosition(position);

                        String train = cr.getString(1);
                        String trainNumber = cr.getString(2);

                        trainView.setText(train);
                        // This is the same threshold step as for the station field: after setText
                        // the threshold is lifted to 30 until the next edit resets it to 1.
                        trainView.setThreshold(30);
                        TextView tV = (TextView) (findViewById(R.id.textview_train_number));
                        tV.setTextColor(Color.BLACK);
                        tV.setText("Train Number ->" + trainNumber);
                        hideKeyboard(trainView);

                        if (cr != null && !cr.isClosed()) {
                            cr.close();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            Home.trackScreen(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent i = new Intent(StationCodeTrainNumber.this, Home.class);
            // CLEAR_TOP brings back an existing Home instance and removes the activities above it,
            // instead of stacking a new Home on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            StationCodeTrainNumber.this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
    }

    private void hideKeyboard(AutoCompleteTextView autoCompleteTextView) {
        try {
            InputMethodManager iMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The field's window token identifies which window's keyboard to hide, and flag 0
            // hides it whether it was opened explicitly or implicitly.
            iMM.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        try {
            // An empty search string gives the cursor each adapter starts from. Any exception
            // here, such as a null localDataStore, leaves the fields without suggestions, while
            // super.onResume still runs.
            trainCursor = Home.localDataStore.searchTrains("");
            trainAdapter = new TrainCursorAdapter(getApplicationContext(), trainCursor);
            trainView.setAdapter(trainAdapter);

            stationCursor = Home.localDataStore.searchStations("");
            stationAdapter = new StationCursorAdapter(getApplicationContext(), stationCursor);
            stationView.setAdapter(stationAdapter);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // The isClosed check lets a cursor that was already closed pass without a second
            // close. Nulling it afterwards means the next onResume always creates new cursors.
            if (stationCursor != null && !stationCursor.isClosed()) {
                stationCursor.close();
                stationCursor = null;
            }
            stationAdapter = null;
            if (trainCursor != null && !trainCursor.isClosed()) {
                trainCursor.close();
                trainCursor = null;
            }
            trainAdapter = null;
        } catch (Exception e) {
        }
        super.onPause();
    }

}
