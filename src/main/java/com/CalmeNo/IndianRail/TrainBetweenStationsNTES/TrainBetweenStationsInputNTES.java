/*
 * Search form for trains running between two stations. onCreate wires two autocomplete station
 * fields, a train-type spinner filled from the trainType array, and restores the last saved form
 * from PreferenceStore. Station suggestions come from a cursor on the shared Home.localDataStore:
 * onResume opens it and gives one adapter to both fields, and onPause closes it. The search button
 * keeps only the text after '#' in each field, checks both are non-empty, and starts
 * TrainBetweenStationsOutputNTES with the codes and spinner position. onDestroy saves the raw
 * entries only when such a search was started.
 */
package com.CalmeNo.IndianRail.TrainBetweenStationsNTES;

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
import com.CalmeNo.IndianRail.TrainRunningStatus.WebviewTrainRunningStatus;
import com.CalmeNo.IndianRail.database.StationCursorAdapter;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

public class TrainBetweenStationsInputNTES extends Activity {

    private AutoCompleteTextView sourceInput;
    private AutoCompleteTextView destinationInput;
    private Spinner trainTypeSpinner;
    /**
     * Kept so a new message can dismiss the one still showing.
     */
    private AlertDialog alertDialog;
    private StationCursorAdapter stationAdapter;
    /**
     * Owned from onResume to onPause, which closes it.
     */
    private Cursor cursor;
    /**
     * Raw field text, including anything before '#', as it is saved in onDestroy.
     */
    private String enteredSource;
    private String enteredDestination;
    /**
     * Set only after both stations pass the checks, so onDestroy saves the form only after a real
     * search.
     */
    private boolean searchSubmitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Home.createCount++;
            setContentView(R.layout.train_between_stations_input_ntes);
            new BannerAdHelper(this).showBanner();
            // Created once with the application context and shared through Home, so other screens
            // reuse the same helper.
            if (Home.localDataStore == null)
                Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
            this.sourceInput = findViewById(R.id.auto_src_station);
            this.sourceInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The selected suggestion is a cursor row; columns 1 and 2 are joined with
                        // '#', e.g. "Alpha" and "ABC" give "Alpha#ABC".
                        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                        String description = cursor.getString(1) + "#" + cursor.getString(2);
                        TrainBetweenStationsInputNTES.this.sourceInput.setText(description);
                        if (cursor != null && !cursor.isClosed())
                            cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            });
            this.destinationInput = findViewById(R.id.auto_dest_station);
            this.destinationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                        String description = cursor.getString(1) + "#" + cursor.getString(2);
                        TrainBetweenStationsInputNTES.this.destinationInput.setText(description);
                        if (cursor != null && !cursor.isClosed())
                            cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            });
            this.trainTypeSpinner = findViewById(R.id.spinner_select_train_type);
            // Spinner positions follow the order of R.array.trainType; the output screen maps each
            // position to a code with a fixed switch, so both must change together.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.trainType, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.trainTypeSpinner.setAdapter(adapter);
            // Runs after the spinner adapter is set, so a restored position has entries to select.
            new PreferenceStore(getApplicationContext()).restoreRouteAndTrainTypeForm(this.sourceInput, this.destinationInput, this.trainTypeSpinner);
            Home.trackScreen(this);
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstanceState);
    }

    public void onBackPressed() {
        try {
            Intent intent = new Intent(this, Home.class);
            // CLEAR_TOP with finish returns to an existing Home instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ignored) {
        }
    }

    public void trainBetweenStationsNTESButtonClickListener(View view) {
        try {
            // The full entered text is kept so the form can be restored later
            String sourceCode = this.sourceInput.getText().toString();
            // Stored before the checks, but it is only saved if the search is later accepted.
            this.enteredSource = sourceCode;
            String destinationCode = this.destinationInput.getText().toString();
            this.enteredDestination = destinationCode;
            // Keeps only what follows the first '#': "Alpha#ABC" becomes "ABC", while typed text
            // with no '#' such as "ABC" is used whole.
            if (sourceCode.contains("#"))
                sourceCode = sourceCode.substring(sourceCode.indexOf('#') + 1);
            if (destinationCode.contains("#"))
                destinationCode = destinationCode.substring(destinationCode.indexOf('#') + 1);
            // Catches an empty field and also an entry ending in '#', e.g. "Alpha#" leaves an
            // empty code.
            if (sourceCode == null || sourceCode.length() == 0) {
                showMessage("Please enter valid Source Station.");
                return;
            }
            if (destinationCode == null || destinationCode.length() == 0) {
                showMessage("Please enter valid Destination Station.");
                return;
            }
            // Must be set before finish below, because finish leads to onDestroy, which checks it.
            this.searchSubmitted = true;
            Intent intent = new Intent(this, TrainBetweenStationsOutputNTES.class);
            intent.putExtra("SOURCE_STATION_CODE", sourceCode);
            intent.putExtra("DESTINATION_STATION_CODE", destinationCode);
            // The position is sent rather than a code; the output screen converts it.
            intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", this.trainTypeSpinner.getSelectedItemPosition());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing here is what lets onDestroy persist the entered form.
            this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ignored) {
        }
    }

    public void getTrainBetweenStationsNTESWebviewButtonClickHandler(View view) {
        try {
            // Fixed address handed to the web view screen through the WEBSITE_ADDRESS extra.
            String websiteAddress = "http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home";
            Intent intent = new Intent(this, WebviewTrainRunningStatus.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("WEBSITE_ADDRESS", websiteAddress);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ignored) {
        }
    }

    private void showMessage(final String message) {
        try {

            // Closes any message still showing so only one dialog is up at a time.
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView textView = new TextView(this);
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            // The white text sits in a RelativeLayout used as the dialog's custom view instead of
            // the builder's message.
            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.addView(textView);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Clearing the field on OK means the next showMessage starts with nothing
                        // to dismiss.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.setView(relativeLayout);
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        try {
            // A fresh cursor on each resume, since onPause closed the previous one.
            this.cursor = Home.localDataStore.searchStations("");
            this.stationAdapter = new StationCursorAdapter(getApplicationContext(), this.cursor);
            this.sourceInput.setAdapter(this.stationAdapter);
            // Both fields share one adapter and one cursor.
            this.destinationInput.setAdapter(this.stationAdapter);
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Nulled after closing so a second onPause does not touch the closed cursor.
            if (this.cursor != null && !this.cursor.isClosed()) {
                this.cursor.close();
                this.cursor = null;
            }
            this.stationAdapter = null;
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Saves only after a search was started, so leaving by Back keeps the previously
            // stored values.
            if (this.searchSubmitted)
                new PreferenceStore(getApplicationContext()).saveRouteAndTrainType(this.enteredSource, this.enteredDestination, this.trainTypeSpinner.getSelectedItemPosition());
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
