/*
 * Output screen that loads and shows the running status of the train passed in TRAIN_NUMBER.
 * onCreate shows a loading layout and starts LoadStatusTask, which first fetches the route into
 * stationList and then, if that worked, the status for the first station and today; onPostExecute
 * then draws the result with showStatus. showStatus shows either an error page or two spinners for
 * date and station plus one row per label and value pair in statusHolder. Picking a new spinner
 * item calls reloadStatus(true), which refetches on a worker thread and redraws on the UI thread.
 * The fetchers report through the inherited responseBody and hasError fields and through
 * statusHolder.
 */
package com.CalmeNo.IndianRail.TrainRunningStatusWC;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.NTES.CookieSessionActivity;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.network.HttpResponseFetcher;

import java.util.ArrayList;

public class TrainRunningStatusOutputWC extends CookieSessionActivity {
    public HttpResponseFetcher dataHelper =
            new HttpResponseFetcher();
    public String trainNumber;
    public String dateTypeToday = "TD";
    public String dateTypeYesterday = "YS";
    public String dateTypeTomorrow = "TM";
    /**
     * Filled by ScheduleFetcher and wrapped directly by the station spinner adapter, so a spinner
     * position is also the index that loadStatus reads.
     */
    public ArrayList<String> stationList = new ArrayList<String>(0);
    public RunningStatusHolder statusHolder = new RunningStatusHolder();
    private Spinner startDateSpinner;
    /**
     * Starts at 0, so the first status shown is for the first station of the route.
     */
    private int stationIndex = 0;
    /**
     * Position 1 maps to "TD" in the date listener's switch, matching the initial dateType; 0 maps
     * to "YS" and 2 to "TM".
     */
    private int dateIndex = 1;
    private Spinner stationSpinner;
    private String dateType = "TD";
    /**
     * True once rows have been drawn. Together with hasError it decides what back does.
     */
    private boolean loaded;
    /**
     * The station, date index and date type of the rows drawn last, which back after a failed
     * reload puts the spinners back to.
     */
    private int shownStationIndex = 0;
    private int shownDateIndex = 1;
    private String shownDateType = "TD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Home.createCount++;
            this.setContentView(R.layout.getting_layout);
            new BannerAdHelper(this).showBanner();
            TextView loading = (TextView) findViewById(R.id.getting_layout_textview);
            loading.setText("Loading Train Running Status...\nPlease wait");
            Bundle extras = this.getIntent().getExtras();
            // trainNumber stays null when no extras were passed.
            if (extras != null)
                trainNumber = extras.getString("TRAIN_NUMBER");
            new LoadStatusTask().execute();
            Home.trackScreen(this);
        }
        catch(Exception ex){}
    }

    /**
     * Runs both fetches off the UI thread; the Boolean result is always null and is ignored.
     * handleResult draws whatever state the fetches left behind, either the error page or the
     * rows.
     */
    private class LoadStatusTask extends
            AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return fetchInBackground(params);
        }

        protected void handleResult(Boolean result) {
            try {
                showStatus(false);
            }
            catch(Exception ex){}
        }

        protected Boolean fetchInBackground(String... params) {
            try {
                new ScheduleFetcher(
                        TrainRunningStatusOutputWC.this).fetchForOutput();
                // The status is only requested when the route loaded, since loadStatus needs
                // stationList. reloadStatus(false) fetches inline because this already runs on the
                // background thread.
                if (!hasError)
                    reloadStatus(false);
            }
            catch(Exception ex){}
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back from an error page after a failed reload clears the error and redraws the
            // previous rows, which statusHolder still holds, with the station and date they are
            // for, instead of leaving the screen.
            if (loaded && hasError) {
                loaded = false;
                hasError = false;
                stationIndex = shownStationIndex;
                dateIndex = shownDateIndex;
                dateType = shownDateType;
                showStatus(false);
                return;
            }
            // Before any rows have been drawn, an error text with this phrase clears the error and
            // draws only the spinners through showStatus(true), so another station or date can be
            // picked.
            if (!loaded && hasError
                    && this.responseBody.contains("Train touches your journey station on")) {
                hasError = false;
                showStatus(true);
                return;
            }
            // In all other cases back returns to the input screen.
            Intent i = new Intent(this,
                    TrainRunningStatusInputWC.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
        catch(Exception ex){}
    }

    /**
     * Every call replaces the content view, so old rows disappear. With ignoreDelayStatus true,
     * the spinners are drawn without rows, and loaded and the shown* fields stay unchanged.
     */
    private void showStatus(boolean ignoreDelayStatus) {
        try {
            if (hasError) {
                this.setContentView(R.layout.show_error);
                TextView errorData = (TextView) findViewById(R.id.output_error_textview_value);
                // Every "Error:" in the text is removed, not only the leading one.
                errorData.setText(this.responseBody.replaceAll("Error:",
                        ""));
                return;
            }
            this.setContentView(R.layout.train_running_status_output_wc);
            new BannerAdHelper(this).showBanner();

            startDateSpinner = (Spinner) findViewById(R.id.spinner_select_start_date);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(this, R.array.start_date,
                            android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            startDateSpinner.setAdapter(adapter);
            // The current index is selected before the listener is attached. The position !=
            // dateIndex check below also makes a callback for the item already selected do
            // nothing, so no reload loop starts.
            startDateSpinner.setSelection(dateIndex, false);
            startDateSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(
                                AdapterView<?> parentView,
                                View selectedItemView, int position,
                                long id) {
                            try {
                                if (position != dateIndex) {
                                    dateIndex = position;
                                    switch (dateIndex) {
                                        case 0:
                                            dateType = "YS";
                                            break;
                                        case 1:
                                            dateType = "TD";
                                            break;
                                        case 2:
                                            dateType = "TM";
                                            break;
                                    }
                                    // These listeners run on the UI thread, so the fetch has to go
                                    // to a new thread.
                                    reloadStatus(true);
                                }
                            }
                            catch(Exception ex){}
                        }

                        @Override
                        public void onNothingSelected(
                                AdapterView<?> parentView) {
                        }

                    });

            stationSpinner = (Spinner) findViewById(R.id.spinner_select_station);
            ArrayAdapter<String> stationAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item,
                    stationList);
            stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stationSpinner.setAdapter(stationAdapter);
            // Restores the station the current rows belong to; the listener below only reloads
            // when the position differs from stationIndex.
            stationSpinner.setSelection(stationIndex, false);
            stationSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(
                                AdapterView<?> parentView,
                                View selectedItemView, int position,
                                long id) {
                            try {
                                if (position != stationIndex) {
                                    stationIndex = position;
                                    reloadStatus(true);
                                }
                            }
                            catch(Exception ex){}
                        }

                        @Override
                        public void onNothingSelected(
                                AdapterView<?> parentView) {
                        }

                    });

            if (!ignoreDelayStatus) {
                LinearLayout layout =
                        (LinearLayout) findViewById(R.id.trainRunningStatusWCLinearlayout);
                // Items alternate between a label and its value
                for (int i = 0; i < statusHolder.getItems().size(); i = i + 2) {
                    LinearLayout rowLayout = new LinearLayout(this);
                    rowLayout
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    rowLayout
                            .setOrientation(LinearLayout.HORIZONTAL);
                    TextView labelView = new TextView(this);
                    String label = statusHolder.getItems().get(i);
                    labelView.setTextColor(Color.parseColor("#990000"));
                    labelView.setGravity(Gravity.LEFT);
                    labelView.setPadding(15, 0, 0, 0);
                    labelView
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    1.0f));
                    labelView.setText(label);
                    rowLayout.addView(labelView);

                    TextView valueView = new TextView(this);
                    String value = statusHolder.getItems().get(i + 1);
                    // The train row is drawn bold orange. The two delay rows and the last location
                    // row are red when the value contains "Delayed by", light green when it
                    // contains "No Delay", and black otherwise; every other value is black.
                    if (label.equals("Train")) {
                        valueView.setTextColor(Color
                                .parseColor("#ffa500"));
                        valueView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (label.equals("Delay Arrival")
                            || label.equals("Delay Departure")
                            || label.equals("Last Location")) {
                        if (value.contains("Delayed by"))
                            valueView.setTextColor(Color.RED);
                        else if (value.contains("No Delay"))
                            valueView.setTextColor(getResources()
                                    .getColor(R.color.light_green));
                        else
                            valueView.setTextColor(Color.BLACK);
                        if (label.equals("Last Location")) {
                            valueView
                                    .setTypeface(Typeface.SANS_SERIF);
                            // Last Location drops each newline followed by two spaces, so its text
                            // stays on one line, and is drawn in sans serif instead of bold.
                            value = value.replaceAll("\n  ", "");
                        }
                        else
                            valueView
                                    .setTypeface(Typeface.DEFAULT_BOLD);
                    } else
                        valueView.setTextColor(Color.BLACK);
                    valueView.setPadding(25, 0, 15, 0);
                    valueView.setGravity(Gravity.RIGHT);
                    valueView
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    1.0f));
                    valueView.setText(value);
                    rowLayout.addView(valueView);
                    layout.addView(rowLayout);
                }
                // Records what the drawn rows belong to, so back after a later failed reload can
                // put the spinners back to these values.
                loaded = true;
                shownStationIndex = stationIndex;
                shownDateIndex = dateIndex;
                shownDateType = dateType;
            }
        }
        catch(Exception ex){}
    }

    /**
     * newThread true is for callers on the UI thread: it shows the loading layout, fetches on a
     * new thread and hands showStatus back to the UI thread, because views may only be changed
     * there. newThread false fetches inline and draws nothing, for LoadStatusTask, which is
     * already off the UI thread and draws in onPostExecute.
     */
    private void reloadStatus(boolean newThread) {
        if (newThread) {
            this.setContentView(R.layout.getting_layout);
            new BannerAdHelper(this).showBanner();
            TextView loading = (TextView) findViewById(R.id.getting_layout_textview);
            loading.setText("Loading Train Running Status...\nPlease wait");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // stationIndex and dateType are read when the thread runs, so they carry
                        // the values the listener has just set.
                        new RunningStatusFetcher(
                                TrainRunningStatusOutputWC.this)
                                .loadStatus(stationIndex, dateType);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showStatus(false);
                                }
                                catch(Exception ex){}
                            }
                        });
                    }
                    catch(Exception ex){}
                }
            }).start();
        } else {
            try {
                new RunningStatusFetcher(TrainRunningStatusOutputWC.this)
                        .loadStatus(stationIndex, dateType);
            }
            catch(Exception ex){}
        }
    }
}
