/*
 * Shows the result of a trains-between-stations query. onCreate reads the station codes, spinner
 * position, time and cookie from the intent, shows a loading layout, turns the position into a
 * train type code, and starts FetchTrainsTask. The task runs TrainBetweenStationsLoader on a
 * worker thread and copies its error flag, response text and train list into this activity's
 * fields. Back on the main thread it shows the list or the error, or, when captchaRequired is set,
 * opens CaptchaImageNTES with the same query extras.
 */
package com.CalmeNo.IndianRail.TrainBetweenStationsNTES;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.NTES.CaptchaImageNTES;
import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

public class TrainBetweenStationsOutputNTES extends Activity {

    /**
     * Replaced by the loader's list on the worker thread, then cleared and dropped once the
     * adapter has copied it.
     */
    private ArrayList<TrainBetweenStation> trains = new ArrayList<>();
    private boolean captchaRequired;
    private boolean hasError = false;
    /**
     * Holds the loader's response text, shown only when hasError is true.
     */
    private String errorMessage;
    private String sourceCode;
    private String destinationCode;
    private String trainTypeCode;
    /**
     * Spinner position; it stays 0 when no extras arrive, which maps to "ALL".
     */
    private int trainTypePosition;
    /**
     * Only passed on to the captcha screen.
     */
    private long currentTime;
    private String captchaCookie;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Home.createCount++;
            setContentView(R.layout.getting_layout);
            new BannerAdHelper(this).showBanner();
            ((TextView) findViewById(R.id.getting_layout_textview)).setText("Loading Train Between Stations (Advanced)...\nPlease wait");
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                this.sourceCode = bundle.getString("SOURCE_STATION_CODE");
                this.destinationCode = bundle.getString("DESTINATION_STATION_CODE");
                this.trainTypePosition = bundle.getInt("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION");
                // getLong returns 0 when the extra is absent.
                this.currentTime = bundle.getLong("CURRENT_TIME");
                this.captchaCookie = bundle.getString("CAPTCHA_COOKIE");
            }
            // Must run before the task starts, because the task reads trainTypeCode when it builds
            // the loader.
            this.trainTypeCode = getTrainTypeCode(this.trainTypePosition);
            // doInBackground runs on a worker thread and onPostExecute runs on the main thread, so
            // the layout switch in showOutput happens on the main thread.
            new FetchTrainsTask().execute();
            Home.trackScreen(this);
        } catch (Exception ignored) {
        }
    }

    public void onBackPressed() {
        try {
            // Returns to the input form, which restores its last saved values in onCreate.
            Intent intent = new Intent(this, TrainBetweenStationsInputNTES.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ignored) {
        }
    }

    /**
     * The index must match the order of R.array.trainType, e.g. 5 gives "EMU"; any position
     * outside 0 to 17 gives null, which is passed to the loader as is.
     */
    private String getTrainTypeCode(int position) {
        try {
            switch (position) {
                case 0:
                    return "ALL";
                case 1:
                    return "ALL_EXP";
                case 2:
                    return "ALL_PAS";
                case 3:
                    return "DMU";
                case 4:
                    return "DRNT";
                case 5:
                    return "EMU";
                case 6:
                    return "GBR";
                case 7:
                    return "HSP";
                case 8:
                    return "JSH";
                case 9:
                    return "LUX";
                case 10:
                    return "MEMU";
                case 11:
                    return "MEX";
                case 12:
                    return "MMTS";
                case 13:
                    return "PAS";
                case 14:
                    return "RAJ";
                case 15:
                    return "SHT";
                case 16:
                    return "SUB";
                case 17:
                    return "SUF";
                default:
                    return null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private void showOutput() {
        try {
            if (! this.hasError) {
                setContentView(R.layout.train_between_stations_output_ntes);
                new BannerAdHelper(this).showBanner();
                ListView listView = findViewById(R.id.listViewTrainBetweenStationsNTESOutput);
                // The adapter copies the trains into its own list, so clearing this list on the
                // next line does not empty the rows shown.
                listView.setAdapter(new TrainBetweenStationsNTESAdapter(this, this.trains));
                this.trains.clear();
                this.trains = null;
            } else {
                setContentView(R.layout.show_error);
                ((TextView) findViewById(R.id.output_error_textview_value)).setText(this.errorMessage.replaceAll("Error:", ""));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * doInBackground always returns null, so the result it passes carries nothing; the outcome
     * reaches the main thread through the activity's fields.
     */
    private class FetchTrainsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                TrainBetweenStationsLoader trainBetweenStationsLoader = new TrainBetweenStationsLoader(getApplicationContext(), sourceCode, destinationCode, trainTypeCode);
                trainBetweenStationsLoader.fetchTrains();
                // If the loader throws before this point, hasError stays false and trains stays
                // the empty starting list, so an empty result list is shown.
                hasError = trainBetweenStationsLoader.hasError;
                errorMessage = trainBetweenStationsLoader.response;
                trains = trainBetweenStationsLoader.trains;
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        protected void showResult(Boolean result) {
            try {
                // Nothing in this class sets the flag, so unless it is set elsewhere the result is
                // always shown directly.
                if (! captchaRequired)
                    showOutput();
                else {
                    Intent intent = new Intent(TrainBetweenStationsOutputNTES.this, CaptchaImageNTES.class);
                    intent.putExtra("CURRENT_TIME", currentTime);
                    // Names the input screen, not this one, together with the same codes and
                    // spinner position that reached this activity.
                    intent.putExtra("CALLING_CLASS", TrainBetweenStationsInputNTES.class.getSimpleName());
                    intent.putExtra("SOURCE_STATION_CODE", sourceCode);
                    intent.putExtra("DESTINATION_STATION_CODE", destinationCode);
                    intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", trainTypePosition);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    TrainBetweenStationsOutputNTES.this.finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
