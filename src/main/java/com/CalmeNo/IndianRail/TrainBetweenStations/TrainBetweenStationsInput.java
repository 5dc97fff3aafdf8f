/*
 * Collects a source station, a destination station and a travel class, then hands them to the
 * results screen. Both station fields share one database cursor and adapter that live from
 * onResume to onPause, and picking a suggestion fills the field with the name and code joined by
 * '#'. The search button cuts each field down to the part after '#', checks that neither is empty,
 * starts the results screen with the codes and the class position, and finishes this screen. On
 * destroy, the raw field texts and the class are saved to preferences only when a search was
 * submitted, and onCreate restores them into the form.
 */
package com.CalmeNo.IndianRail.TrainBetweenStations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.database.StationCursorAdapter;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

public class TrainBetweenStationsInput extends Activity {

    private Spinner classSpinner;
    private AutoCompleteTextView sourceView;
    private AutoCompleteTextView destView;
    private StationCursorAdapter stationAdapter;
    private Cursor stationCursor;

    /**
     * This is set only once a search passes validation, so leaving with Back or after an alert
     * does not overwrite the saved form.
     */
    private boolean searchSubmitted;
    // Raw field texts as entered, saved when the activity is destroyed
    private String sourceStation;
    private String destStation;

    /**
     * Holds the one alert currently shown, so that a new alert can dismiss the old one first.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            ++Home.createCount;

            setContentView(R.layout.train_between_stations_input);
            //GUI-----------------------------Start-----------------Advertisement
            BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
            bannerAdHelper.showBanner();
            //GUI-----------------------------End-------------------------------

            if (Home.localDataStore == null) {
                // The shared database helper is created only when no screen has done so yet.
                Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
            }

            classSpinner = (Spinner) findViewById(R.id.spinner_select_class);
            // The class choices come from a string-array resource. The selected position, not its
            // text, is what gets passed on and saved.
            ArrayAdapter<CharSequence> classSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.classArray, android.R.layout.simple_spinner_item);
            classSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            classSpinner.setAdapter(classSpinnerAdapter);

            sourceView = (AutoCompleteTextView) findViewById(R.id.auto_src_station);
            sourceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                    try {
                        Cursor cr = (Cursor) av.getItemAtPosition(position);
                        // The field text becomes "name#code" built from columns 1 and 2. For
                        // example, a row with "Alpha" and "ABC" gives "Alpha#ABC", and the search
                        // button later keeps only "ABC".
                        String station = cr.getString(1) + "#" + cr.getString(2);
                        sourceView.setText(station);
                        if (cr != null && !cr.isClosed()) {
                            cr.close();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            destView = (AutoCompleteTextView) findViewById(R.id.auto_dest_station);
            destView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                    try {
                        Cursor cr = (Cursor) av.getItemAtPosition(position);
                        String station = cr.getString(1) + "#" + cr.getString(2);
                        destView.setText(station);
                        if (cr != null && !cr.isClosed()) {
                            cr.close();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            //Restore all preferences
            PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
            // Restoring runs after both listeners and the spinner adapter are in place, so the
            // restored text and spinner position land on fully built views.
            preferenceStore.restoreRouteForm(sourceView, destView, classSpinner);

            Home.trackScreen(this);
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        try {
            Intent i = new Intent(TrainBetweenStationsInput.this, Home.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            TrainBetweenStationsInput.this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
    }

    public void trainBetweenButtonClickListener(View view) {
        try {
            // The raw texts, including the name part, are kept in fields so they can be saved on
            // destroy, before they are cut down to codes.
            String source = sourceView.getText().toString();
            sourceStation = source;
            String destination = destView.getText().toString();
            destStation = destination;
            // Keep only the station code after '#'
            if (source.contains("#")) {
                // Everything after the first '#' is kept: "Alpha#ABC" becomes "ABC", "Alpha#"
                // becomes empty and fails the check below, and text without '#' is sent exactly as
                // typed.
                source = source.substring(source.indexOf('#') + 1, source.length());
            }
            if (destination.contains("#")) {
                destination = destination.substring(destination.indexOf('#') + 1, destination.length());
            }
            // Source is checked first, so when both fields are empty only the source alert is
            // shown. Either alert returns before searchSubmitted is set.
            if (source != null && source.length() != 0) {
                if (destination == null || destination.length() == 0) {
                    showAlert("Please enter valid Destination Station.");
                    return;
                }
            } else {
                showAlert("Please enter valid Source Station.");
                return;
            }
            searchSubmitted = true;
            Intent trainsBetweenStationsOutput = new Intent(this, TrainBetweenStationsOutput.class);
            // The extra keys below are the names the results screen reads back, and the class is
            // sent as its spinner position.
            trainsBetweenStationsOutput.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            trainsBetweenStationsOutput.putExtra("SourceStation", source);
            trainsBetweenStationsOutput.putExtra("DestinationStation", destination);
            trainsBetweenStationsOutput.putExtra("Spinner_class_selected_item_position", classSpinner.getSelectedItemPosition());
            startActivity(trainsBetweenStationsOutput);
            // Finishing here leads to onDestroy, which saves the form because searchSubmitted is
            // now true.
            TrainBetweenStationsInput.this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {

        }
    }

    private void showAlert(String msg) {
        try {
            // Any alert still on screen is dismissed first, so repeated invalid taps never stack
            // dialogs.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final TextView alertTextView = new TextView(this);
            alertTextView.setText(msg);
            // White text inside a plain RelativeLayout forms the dialog body, in place of the
            // builder's own message.
            alertTextView.setTextColor(Color.WHITE);

            RelativeLayout rl = new RelativeLayout(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.setLayoutParams(layoutParams);
            rl.addView(alertTextView);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            // Clearing the reference means the next showAlert finds no dialog to
                            // dismiss.
                            alertDialog = null;
                        }
                    } catch (Exception e) {
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.setView(rl);

            alertDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        try {
            // One cursor serves both station fields through the same adapter, so onPause has only
            // a single cursor to close.
            stationCursor = Home.localDataStore.searchStations("");
            stationAdapter = new StationCursorAdapter(getApplicationContext(), stationCursor);
            sourceView.setAdapter(stationAdapter);
            destView.setAdapter(stationAdapter);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            if (stationCursor != null && !stationCursor.isClosed()) {
                stationCursor.close();
                stationCursor = null;
            }
            stationAdapter = null;
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            //Save source, destination and class selection in sharedPreference
            if (searchSubmitted) {
                PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
                preferenceStore.saveRouteAndClass(sourceStation, destStation, classSpinner.getSelectedItemPosition());
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
