/*
 * Shows the trains that run between two stations. It reads the station codes and class position
 * from the launching intent, maps the position to a class code, and runs a background task that
 * sends the form fields through HttpStringFetcher. The HTML reply is stored in result, checked for
 * error headings, then parsed into TrainRoute objects in trainRoutes. These fields, along with
 * hasError, page and elements, are filled on the background thread and then read on the UI thread
 * in onPostExecute. The screen starts on a loading layout and switches to either the train list or
 * an error layout, and if neither case applies it keeps the loading text.
 */
package com.CalmeNo.IndianRail.TrainBetweenStations;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.network.HttpStringFetcher;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TrainBetweenStationsOutput extends Activity {

    private HttpStringFetcher httpStringFetcher = new HttpStringFetcher();
    private ArrayList<TrainRoute> trainRoutes = new ArrayList<TrainRoute>();

    /**
     * Holds the fetched HTML, which is overwritten with a message prefixed "Error:" when any check
     * fails; showResults strips that prefix for display.
     */
    private String result;//This is Html String Result
    /**
     * Once this is true, showResults shows result as an error instead of the train list.
     */
    private boolean hasError;

    /**
     * Parse state shared by checkForErrors and parseTrains. parseTrains clears both fields in its
     * finally block, while checkForErrors clears only elements.
     */
    private Document page;
    private Elements elements;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ++Home.createCount;

            setContentView(R.layout.getting_layout);
            //GUI-----------------------------Start-----------------Advertisement
            BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
            bannerAdHelper.showBanner();
            //GUI-----------------------------End-------------------------------

            TextView gettingLayout = (TextView) findViewById(R.id.getting_layout_textview);
            gettingLayout.setText("Loading Train Between Stations...\nPlease wait");

            String sourceStationCode = null;
            String destinationStationCode = null;
            String travelClass = null;
            // The position stays 0 if the extras are missing, which maps to "SL", and the station
            // codes then stay null.
            int selectedClassPosition = 0;

            try {
                Bundle bundle = getIntent().getExtras();
                sourceStationCode = bundle.getString("SourceStation");
                destinationStationCode = bundle.getString("DestinationStation");
                selectedClassPosition = bundle.getInt("Spinner_class_selected_item_position");
            } catch (Exception e) {
            }
            travelClass = codeForClass(selectedClassPosition);
            // The values go in through the task's constructor. execute gets no arguments, so
            // doInBackground ignores params.
            new TrainsLoadTask(sourceStationCode, destinationStationCode, travelClass).execute();

            Home.trackScreen(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back returns to the input screen, which rebuilds its form and restores the saved
            // values.
            Intent i = new Intent(TrainBetweenStationsOutput.this, TrainBetweenStationsInput.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            TrainBetweenStationsOutput.this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
    }

    /**
     * Maps a class spinner position from 0 to 7 to the code sent as lccp_classopt; for example,
     * position 3 gives "2A". Any other position returns null.
     */
    private String codeForClass(int val) {
        try {
            switch (val) {
                case 0:
                    return "SL";
                case 1:
                    return "FC";
                case 2:
                    return "1A";
                case 3:
                    return "2A";
                case 4:
                    return "3A";
                case 5:
                    return "3E";
                case 6:
                    return "CC";
                case 7:
                    return "2S";
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs the fetch and parse off the UI thread. doInBackground always returns null and
     * onPostExecute does not use the Boolean, so the outcome travels only through result, hasError
     * and trainRoutes.
     */
    private class TrainsLoadTask extends AsyncTask<String, Integer, Boolean> {

        private String sourceStation = null;
        private String destinationStation = null;
        private String travelClass = null;

        TrainsLoadTask(String sourceStation, String destinationStation, String travelClass) {
            this.sourceStation = sourceStation;
            this.destinationStation = destinationStation;
            this.travelClass = travelClass;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                fetchTrains(sourceStation, destinationStation, travelClass);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            try {
                showResults();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true when the page carries an error, in which case it also sets hasError and
     * replaces result with the message. It returns false when parsing should go ahead or when the
     * page cannot be read.
     */
    private boolean checkForErrors() {
        boolean status = false;
        try {
            page = null;
            page = org.jsoup.Jsoup.parse(result);
            elements = null;
            elements = page.getElementsByTag("h2");
            int headingCount = elements.size();
            int noMatchCount = 0;
            // Without an h2, the first h3 decides. A "Data overflow" heading is treated as no
            // error, so parsing proceeds, and any other h3 counts as a page with no matching
            // trains.
            if (headingCount == 0) {
                elements = null;
                elements = page.getElementsByTag("h3");
                headingCount = elements.size();
                if (headingCount != 0) {
                    if (elements.get(0).toString().contains("Data overflow")) {
                        headingCount = noMatchCount = 0;
                    } else {
                        noMatchCount = 1;
                    }
                }
            }
            // The outcomes are: no heading gives false, an h2 gives its own text as the error, and
            // an h3 other than "Data overflow" gives the fixed no-matching-trains message.
            if (headingCount == 0) {
                status = false;
            } else if (noMatchCount == 0) {
                String heading = elements.get(0).text();
                if (heading.contains("Facility Not Avbl")) {
                    heading = "Facility Not Avbl due to Network\n Connectivity Failure";
                }
                result = "Error:" + heading;
                status = hasError = true;
            } else if (headingCount != 0 && noMatchCount != 0) {
                result = "Error:No Matching Trains Found. Please check train number and/or name and try again.";
                hasError = status = true;
            }
        } catch (Exception e) {
            status = false;
        } finally {
            elements = null;
        }
        return status;
    }

    /**
     * Rebuilds trainRoutes from result in several passes over different selectors. Each pass
     * assigns one field to the routes in the order the radio buttons created them, and any
     * selector that yields more rows than there are routes throws from get, which makes the whole
     * parse return false.
     */
    private boolean parseTrains() {
        boolean status = false;
        try {
            trainRoutes.clear();
            page = org.jsoup.Jsoup.parse(result);

            elements = null;
            elements = page.select("input[TYPE=RADIO][NAME=lccp_trndtl]");
            int counter = elements.size();
            String trainNumberTemp, trainTypeTemp, journeyDateTemp, trainNameTemp, stationTemp, timeTemp;
            for (int i = 0; i < counter; ++i) {
                String value = elements.get(i).attr("value");
                // The radio value is fixed-width: characters 0 to 4 give the number, 5 to 8 the
                // type and 9 to 12 the date, each trimmed, so "AAAAABBBBCCCC" gives "AAAAA",
                // "BBBB" and "CCCC". A value shorter than 13 characters throws and fails the
                // parse.
                trainNumberTemp = value.substring(0, Math.min(value.length(), 5)).trim();
                trainTypeTemp = value.substring(5, 9).trim();
                journeyDateTemp = value.substring(9, 13).trim();
                TrainRoute trainRoute = new TrainRoute();
                trainRoute.setTrainNumber(trainNumberTemp);
                trainRoute.setTrainType(trainTypeTemp);
                trainRoute.setJourneyDate(journeyDateTemp);
                trainRoutes.add(trainRoute);
            }

            elements = null;
            elements = page.select("td[title]");
            counter = elements.size();
            int key = 0;
            // Titled cells come in threes per train, name then source then destination, so indexes
            // 3k, 3k+1 and 3k+2 belong to route k. Any '+' is removed from the names.
            for (int i = 0; i < counter; i += 3) {
                trainNameTemp = elements.get(i).text().replace("+", "");
                trainRoutes.get(key++).setTrainName(trainNameTemp);
            }

            key = 0;
            for (int i = 1; i < counter; i += 3) {
                stationTemp = elements.get(i).text();
                trainRoutes.get(key++).setSourceStation(stationTemp);
            }

            key = 0;
            for (int i = 2; i < counter; i += 3) {
                stationTemp = elements.get(i).text();
                trainRoutes.get(key++).setDestinationStation(stationTemp);
            }

            elements = null;
            elements = page.select("tbody tr td:nth-child(4)");
            counter = elements.size();
            key = 0;
            // The first two matches in the fourth column are skipped, so match 2 is the first
            // route's departure time. Arrival times in the sixth column start at match 0.
            for (int i = 2; i < counter; ++i) {
                timeTemp = elements.get(i).text();
                trainRoutes.get(key++).setDepartureTime(timeTemp);
            }

            elements = null;
            elements = page.select("tbody tr td:nth-child(6)");
            counter = elements.size();
            key = 0;
            for (int i = 0; i < counter; ++i) {
                timeTemp = elements.get(i).text();
                trainRoutes.get(key++).setArrivalTime(timeTemp);
            }

            elements = null;
            elements = page.select("td font");
            counter = elements.size();
            key = 0;
            // Seven day-of-run cells per train, starting at index 4
            int i = 4;
            while (i < counter) {
                // Each pass of the inner loop reads exactly seven cells, so the count from index 4
                // must be a multiple of seven; otherwise the last pass reads past the end and the
                // parse fails.
                String days = "";
                for (int j = 0; j < 7; j++) {
                    if (elements.get(i).text().equals("Y")) {
                        // The names of "Y" cells are joined with spaces in weekday order. For the
                        // second train, which has cells 11 to 17, a "Y" at 12 and at 14 gives "TUE
                        // THU", and no "Y" leaves an empty string.
                        String day = dayName(i);
                        if (days.length() != 0)
                            day = days + " " + day;
                        days = day;
                    }
                    ++i;
                }
                trainRoutes.get(key++).setDaysOfRun(days);
            }

            elements = null;
            page = null;
            status = true;
        } catch (Exception e) {
            status = false;
        } finally {
            elements = null;
            page = null;
        }
        return status;
    }

    private String dayName(int index) {
        try {
            // The cell index minus 4, modulo 7, gives the weekday position, so indexes 4 and 11
            // are both MON and index 10 is SUN. An index below 4 yields a negative remainder and
            // returns null.
            switch ((index - 4) % 7) {
                case 0:
                    return "MON";
                case 1:
                    return "TUE";
                case 2:
                    return "WED";
                case 3:
                    return "THU";
                case 4:
                    return "FRI";
                case 5:
                    return "SAT";
                case 6:
                    return "SUN";
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void showResults() {
        try {
            // With no error but no routes, the loading layout stays on screen.
            if (!hasError) {
                if (trainRoutes != null && trainRoutes.size() != 0) {
                    setContentView(R.layout.train_between_stations_output);
                    //GUI-----------------------------Start-----------------Advertisement
                    BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
                    bannerAdHelper.showBanner();
                    //GUI-----------------------------End-------------------------------
                    listView = (ListView) findViewById(R.id.listView_train_between_stations_output);
                    TrainBetweenStationsAdapter trainBetweenStationsAdapter = new TrainBetweenStationsAdapter(trainRoutes, getApplicationContext());
                    listView.setAdapter(trainBetweenStationsAdapter);
                    trainRoutes.clear();
                }
            } else {
                setContentView(R.layout.show_error);
                TextView errorTextView = (TextView) findViewById(R.id.output_error_textview_value);
                // replaceAll removes every occurrence of "Error:", not only the prefix.
                errorTextView.setText(result.replaceAll("Error:", ""));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the outcome of the last parseTrains call.
     */
    private boolean trainsLoaded = false;

    private void fetchTrains(String source, String destination, String travelClass) {
        try {
            // Empty display fields and a day, month and year of -1 are sent along with the codes.
            // The Current* fields are fixed values.
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("lccp_src_stncode_dis", ""));
            nameValuePairs.add(new BasicNameValuePair("lccp_src_stncode", source));
            nameValuePairs.add(new BasicNameValuePair("lccp_dstn_stncode_dis", ""));
            nameValuePairs.add(new BasicNameValuePair("lccp_dstn_stncode", destination));
            nameValuePairs.add(new BasicNameValuePair("lccp_classopt", travelClass));
            nameValuePairs.add(new BasicNameValuePair("lccp_day", "-1"));
            nameValuePairs.add(new BasicNameValuePair("lccp_month", "-1"));
            nameValuePairs.add(new BasicNameValuePair("lccp_year", "-1"));
            nameValuePairs.add(new BasicNameValuePair("CurrentMonth", "4"));
            nameValuePairs.add(new BasicNameValuePair("CurrentDate", "19"));
            nameValuePairs.add(new BasicNameValuePair("CurrentYear", "2006"));
            nameValuePairs.add(new BasicNameValuePair("submit2", "Get+Details"));

            result = httpStringFetcher.fetchText("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi.cgi", "http://indianrail.gov.in/inet_Srcdest.html", nameValuePairs, getApplicationContext());
            // The fetcher's public responseBody field is cleared after the call, and only result
            // is used from here on.
            httpStringFetcher.responseBody = null;
            nameValuePairs.clear();

            // A response that already contains "Error:" is shown as is. Otherwise the page is
            // checked for error messages before parsing, a failed parse replaces result with a
            // generic error, and a page without train rows with the no-trains message. A null
            // response throws here; it is caught with hasError still false, so the loading layout
            // stays.
            if (!result.contains("Error:")) {
                if (!checkForErrors()) {
                    // The assignment inside the condition stores the parse outcome in trainsLoaded
                    // while testing it.
                    if ((trainsLoaded = parseTrains()) == false) {
                        hasError = true;
                        result = "Error:Unknown error occured. Please try again";
                    } else if (trainRoutes.size() == 0) {
                        hasError = true;
                        result = "Error:No Matching Trains Found. Please check train number and/or name and try again.";
                    }
                }
            } else {
                hasError = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
