/*
 * Fetches the running status of one train at one station of its route for one day, and turns the
 * reply into label and value rows for the output screen. loadStatus takes the station code from
 * the activity's stationList, posts a form request through JsonPoster, stores the raw reply in the
 * activity's responseBody and then calls parseStatus. parseStatus either swaps responseBody for an
 * error text and sets hasError, or hands a new list to statusHolder. All state lives on the
 * activity passed in, so stationList must be filled by the schedule fetch first, and the caller
 * reads hasError, responseBody and statusHolder afterwards.
 */
package com.CalmeNo.IndianRail.TrainRunningStatusWC;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.CalmeNo.IndianRail.network.JsonPoster;

public class RunningStatusFetcher {
    /**
     * The activity whose public fields are read and written; this class keeps no state of its own.
     */
    private TrainRunningStatusOutputWC outputActivity;

    public RunningStatusFetcher(TrainRunningStatusOutputWC activity) {
        this.outputActivity = activity;
    }

    /**
     * stationNum is a position in stationList and date is sent as jDateType, which the output
     * screen sets to "YS", "TD" or "TM". An index outside the list throws before anything is
     * posted, and the catch leaves responseBody and hasError as they were.
     */
    public void loadStatus(int stationNum, String date) {
        try {
            // Entries have the form "name - code". The text after the last '-' is trimmed to get
            // the code, e.g. "Pune Jn - PUNE" gives "PUNE"; a '-' inside the name is skipped.
            String stationDetails = outputActivity.stationList.get(stationNum);
            int dashIndex = stationDetails.lastIndexOf('-');
            String station = stationDetails.substring(dashIndex + 1).trim();
            JsonPoster postHelper = new JsonPoster();
            String dataString = "service=TrainRunningMob"
                    + "&subService=ShowRunJson"
                    + "&trainNo=" + outputActivity.trainNumber
                    + "&jStation=" + station
                    + "&jDateType=" + date;
            // The reply replaces responseBody before parsing, so the catch in parseStatus sees the
            // raw reply text.
            outputActivity.responseBody = postHelper.post(
                    outputActivity.getApplicationContext(), dataString);
            parseStatus();
        } catch (Exception ex) {
        }
    }

    private void parseStatus() {
        try {
            JSONObject obj = new JSONObject(outputActivity.responseBody);
            // getString throws when a key is absent, so AlertMsg must be present even in a good
            // reply, or the catch below turns the reply into the generic error.
            String alertMessage = obj.getString("AlertMsg");
            // A non-empty AlertMsg becomes the displayed error, and statusHolder keeps its earlier
            // items. A reply that is not JSON or lacks a field ends in the catch, which shows an
            // error too.
            if (alertMessage != null && alertMessage.length() != 0) {
                outputActivity.responseBody = "Error: " + alertMessage
                        + " Please check it and try again.";
                outputActivity.hasError = true;
            } else {
                // Each label add is followed by exactly one value add, which keeps the pairs
                // aligned for the output screen's two-at-a-time loop. If a key is missing, the
                // throw drops this partly built list and leaves statusHolder unchanged.
                List<String> statusList = new ArrayList<String>();
                statusList.add("Train");
                statusList.add(obj.getString("TrainNumber") + " - " + obj.getString("TrainName"));
                statusList.add("Source Station");
                statusList.add(obj.getString("SourceName") + " - " + obj.getString("Source"));
                statusList.add("Destination Station");
                statusList.add(obj.getString("DestinationName") + " - " + obj.getString("Destination"));
                statusList.add("Journey Station");
                statusList.add(obj.getString("JourneyStationName") + " - " + obj.getString("JourneyStation"));
                statusList.add("Journey Date");
                statusList.add(obj.getString("JourneyDate"));
                statusList.add("Schedule Arrival");
                statusList.add(obj.getString("SchArr"));
                statusList.add("Schedule Departure");
                statusList.add(obj.getString("SchDep"));
                statusList.add("Actual Arrival");
                statusList.add(obj.getString("ActArr"));
                statusList.add("Actual Departure");
                statusList.add(obj.getString("ActDep"));
                statusList.add("Delay Arrival");
                statusList.add(obj.getString("DelayArr"));
                statusList.add("Delay Departure");
                statusList.add(obj.getString("DelayDep"));
                // Platform is the only optional row. The list holds 13 pairs (26 items) without it
                // and 14 pairs (28 items) with it.
                String platform = obj.getString("Platform");
                if (platform != null && platform.length() != 0
                        && !platform.equals("NA")) {
                    statusList.add("Platform");
                    statusList.add(obj.getString("Platform"));
                }
                statusList.add("Last Location");
                statusList.add(obj.getString("LastUpdate"));
                statusList.add("Updated On");
                statusList.add(obj.getString("LastUpdateTime"));
                // The holder keeps this list until the next successful parse replaces it.
                outputActivity.statusHolder.setItems(statusList);
            }
        } catch (Exception ex) {
            // String.valueOf turns a null body into "null", so the check cannot throw. A raw reply
            // that already contains "Error:" is kept as the shown message; any other reply is
            // replaced by the generic text.
            if (!String.valueOf(outputActivity.responseBody).contains("Error:"))
                outputActivity.responseBody = "Error: Server is not responding in the expected"
                        + " manner. Please try again.";
            outputActivity.hasError = true;
        }
    }
}
