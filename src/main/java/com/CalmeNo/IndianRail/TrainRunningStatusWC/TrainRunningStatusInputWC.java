/*
 * Input screen where the user types or picks a train, then moves on to the running status output
 * screen with a five-character train number. onCreate prefills the field with the last query kept
 * in PreferenceStore. onResume attaches a train suggestion adapter over a database cursor, and
 * onPause closes that cursor. The status button strips the "name#" part, checks the length, sets
 * statusRequested and starts the output activity with the number as TRAIN_NUMBER, finishing this
 * one; onDestroy then saves the typed text so the next visit starts with it. Back returns to the
 * running status type screen, and a second button opens the web page view.
 */
package com.CalmeNo.IndianRail.TrainRunningStatusWC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainRunningStatus.TrainRunningStatusType;
import com.CalmeNo.IndianRail.TrainRunningStatus.WebviewTrainRunningStatus;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.database.TrainCursorAdapter;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

public class TrainRunningStatusInputWC extends Activity {
	private AutoCompleteTextView trainInput;
	/**
	 * Opened in onResume and closed in onPause, so it only stays open while the screen is in the
	 * foreground.
	 */
	private Cursor cursor;
	private TrainCursorAdapter suggestionAdapter;
    private AlertDialog messageDialog;
	/**
	 * The text exactly as typed or picked, including any name part; this is what onDestroy saves.
	 */
	private String trainQuery;
	/**
	 * Set only after the number passes the length check, so rejected input is never saved.
	 */
	private boolean statusRequested;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Home.createCount++;
            this.setContentView(R.layout.train_running_status_input_wc);
            // The station database helper is a static field on Home, created here if no earlier
            // screen created it.
            if(Home.localDataStore==null) {
                Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
            }
            new BannerAdHelper(this).showBanner();
            trainInput = (AutoCompleteTextView) findViewById(R.id.auto_train);
            PreferenceStore prefStore =
                    new PreferenceStore(getApplicationContext());
            String lastTrain = prefStore.fetchTrainNameAndNumber();
            // Only a non-empty saved value is put into the field.
            if(lastTrain!=null && !(lastTrain.length()==0))
                trainInput.setText(lastTrain);
            Home.trackScreen(this);
        }
        catch(Exception ex){}
	    super.onCreate(savedInstanceState);
    }
	
	@Override
    public void onBackPressed() {
        try {
            // CLEAR_TOP together with finish() keeps this screen from staying on the back stack
            // underneath the type screen.
            Intent i = new Intent(this, TrainRunningStatusType.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
        catch(Exception ex){}
    }

    public void getRunningStatusButtonClickHandler(View v) {
        try {
            hideKeyboard();
            trainQuery = readTrainInput();
            // The text after the first '#' is kept, so "A B#12345" gives "12345", and plain
            // "12345" passes through unchanged.
            String trainNumber = trainQuery;
            // Suggestions have the form "name#number"
            if (trainNumber.contains("#"))
                trainNumber = trainNumber.substring(trainNumber
                        .indexOf("#") + 1);
            // Only a length of exactly 5 passes, so "1234" or "123456" gets the dialog and no
            // screen change.
            if (trainNumber == null
                    || trainNumber.length() == 0
                    || trainNumber.length() != 5) {
                showMessageDialog("Please enter valid Train Name or Number");
                return;
            }
            // Set before finish() so that the onDestroy which follows saves trainQuery.
            statusRequested = true;
            Intent i = new Intent(this,
                    TrainRunningStatusOutputWC.class);
            // The output activity reads this key in its onCreate.
            i.putExtra("TRAIN_NUMBER", trainNumber);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
        catch(Exception ex){}
    }
	
	/**
	 * Returns null only if reading the field throws.
	 */
	private String readTrainInput() {
        try {
            return trainInput.getText().toString();
        }
        catch(Exception ex){}
        return null;
    }

    /**
     * Opens the web view activity, passing the enquiry page address under the WEBSITE_ADDRESS key,
     * and finishes this screen.
     */
    public void getRunningStatusWebviewButtonClickHandler(View v) {
        try {
            String url = "http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home";
            Intent i = new Intent(this, WebviewTrainRunningStatus.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("WEBSITE_ADDRESS", url);
            startActivity(i);
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
        catch(Exception ex){}
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(trainInput.getWindowToken(), 0);
        }
        catch(Exception ex){}
    }

    /**
     * Builds a dialog whose body is a white TextView in a vertical layout. The dialog is kept in
     * messageDialog so that the OK handler can dismiss it and clear the reference.
     */
    private void showMessageDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final TextView messageTextView = new TextView(this);
            messageTextView.setText(message);
            messageTextView.setTextColor(Color.WHITE);
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(messageTextView);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (messageDialog != null
                                        && messageDialog.isShowing()) {
                                    messageDialog.dismiss();
                                    messageDialog = null;
                                }
                            }
                            catch(Exception ex){}
                        }

                    });
            messageDialog = builder.create();
            messageDialog.setView(layout);
            messageDialog.show();
        }
        catch(Exception ex){}
    }

    public void onResume() {
        try {
            // A new cursor is opened on every resume, which pairs with the close in onPause.
            cursor = Home.localDataStore.searchTrains("");
            suggestionAdapter = new TrainCursorAdapter(
                    getApplicationContext(), cursor);
            trainInput.setAdapter(suggestionAdapter);
        }
        catch(Exception ex){}
        super.onResume();
    }

    public void onPause() {
        try {
            // Closing here pairs with the open in onResume; the adapter reference is dropped but
            // stays set on trainInput.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
            if (suggestionAdapter != null) {
                suggestionAdapter = null;
            }
        }
        catch(Exception ex){}
        super.onPause();
    }

    public void onDestroy() {
        try {
            // Saves the whole query, for example "A B#12345", and only after a valid request;
            // onCreate reads it back through fetchTrainNameAndNumber.
            if(statusRequested) {
                PreferenceStore prefStore =
                        new PreferenceStore(getApplicationContext());
                prefStore.storeTrainNameAndNumber(trainQuery);
            }
        }
        catch(Exception ex){}
        super.onDestroy();
    }
	
}
