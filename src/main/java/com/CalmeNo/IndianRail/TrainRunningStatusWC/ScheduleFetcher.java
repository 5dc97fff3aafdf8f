/*
 * Downloads the route of a train and parses it, in one of two modes chosen by the constructor.
 * Built with the output activity, fetchForOutput posts a GetScheduleJson request, writes the reply
 * to the activity's responseBody and appends "name - code" entries to its stationList, which
 * RunningStatusFetcher later splits at the last '-'. Built with a plain Activity, fetchSchedule
 * keeps the reply in its own response field and fills schedule and stations, setting hasError on
 * failure. Each public method needs the field set by its own constructor. With the other
 * constructor that field is null, the call throws inside its try, and no request is sent.
 */
package com.CalmeNo.IndianRail.TrainRunningStatusWC;

import android.app.Activity;

import com.CalmeNo.IndianRail.TrainSchedule.TrainScheduleInfo;
import com.CalmeNo.IndianRail.TrainSchedule.TrainScheduleStationDataInput;
import com.CalmeNo.IndianRail.network.JsonPoster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFetcher {
    /**
     * Entries are appended and never cleared, so a second fetchSchedule on the same instance adds
     * the route again after the first copy.
     */
    public ArrayList<TrainScheduleStationDataInput> stations =
            new ArrayList<TrainScheduleStationDataInput>();
    public TrainScheduleInfo schedule;
    /**
     * Raw reply of fetchSchedule, replaced by an "Error:" message when the reply carries an alert
     * or cannot be parsed.
     */
    public String response;
    public boolean hasError;
    private Activity context;
    private TrainRunningStatusOutputWC outputActivity;

    public ScheduleFetcher(Activity context) {
        this.context = context;
    }

    public ScheduleFetcher(TrainRunningStatusOutputWC activity) {
        this.outputActivity = activity;
    }

    public void fetchForOutput() {
        try {
            String request = "service=TrainRunningMob"
                    + "&subService=GetScheduleJson"
                    + "&trainNo=" + outputActivity.trainNumber;
            JsonPoster postHelper = new JsonPoster();
            outputActivity.responseBody = postHelper.post(
                    outputActivity.getApplicationContext(), request);
            parseStations();
        } catch (Exception ex) {
        }
    }

    public void fetchSchedule(String trainNumber) {
        try {
            String request = "service=TrainRunningMob"
                    + "&subService=GetScheduleJson"
                    + "&trainNo=" + trainNumber;
            JsonPoster postHelper = new JsonPoster();
            response = postHelper.post(context.getApplicationContext(),
                    request);
            // A reply that contains "Error:" anywhere skips parsing and is kept as the message to
            // show.
            if (!response.contains("Error:"))
                parseSchedule();
            else
                hasError = true;
        } catch (Exception ex) {
        }
    }

    private void parseStations() {
        try {
            JSONObject object = new JSONObject(outputActivity.responseBody);
            String alertMessage = object.getString("AlertMsg");
            if (alertMessage != null && alertMessage.length() != 0) {
                outputActivity.responseBody = "Error: " + alertMessage
                        + " Please check it and try again.";
                outputActivity.hasError = true;
            } else {
                // stationList follows the order of this array, so spinner position i on the output
                // screen names the i-th station here. Entries added before a bad element stay in
                // the list when a later element throws.
                JSONArray stationsJSON = object.getJSONArray("stations");
                for (int i = 0; i < stationsJSON.length(); i++) {
                    JSONObject station = stationsJSON.getJSONObject(i);
                    String code = station.getString("StationCode");
                    String name = station.getString("StationName");
                    // The " - " separator is what RunningStatusFetcher.loadStatus relies on to
                    // take the station code from after the last '-'.
                    outputActivity.stationList.add(name + " - " + code);
                }
            }
        } catch (Exception ex) {
            // A reply that is not JSON or lacks a field is shown as an error.
            if (!String.valueOf(outputActivity.responseBody).contains("Error:"))
                outputActivity.responseBody = "Error: Server is not responding in the expected"
                        + " manner. Please try again.";
            outputActivity.hasError = true;
        }
    }

    private void parseSchedule() {
        try {
            JSONObject object = new JSONObject(response);
            String alertMessage = object.getString("AlertMsg");
            if (alertMessage != null && alertMessage.length() != 0) {
                response = "Error: " + alertMessage
                        + " Please check it and try again.";
                hasError = true;
            } else {
                schedule = new TrainScheduleInfo();
                schedule.setTrainName(object.getString("TrainName"));
                schedule.setTrainNumber(object.getString("TrainNumber"));
                // Origin and destination are joined with a bare "-", unlike the " - " used for
                // station names.
                schedule.setOrigin(
                        object.getString("SourceName")
                                + "-"
                                + object.getString("Source"));
                schedule.setDestination(
                        object.getString("DestinationName")
                                + "-"
                                + object.getString("Destination"));
                schedule.setDaysOfRun(object.getString("DaysOfRun"));

                JSONArray stationsJSON = object.getJSONArray("stations");
                for (int i = 0; i < stationsJSON.length(); i++) {
                    JSONObject station = stationsJSON.getJSONObject(i);
                    String code = station.getString("StationCode");
                    String name = station.getString("StationName");
                    TrainScheduleStationDataInput data = new TrainScheduleStationDataInput();
                    // Serial numbers start at 1, so the element at index 2 is numbered "3".
                    data.setSerialNumber(String.valueOf(i + 1));
                    data.setStationName(name + " - " + code);
                    String sta = station.getString("STA");
                    // An empty STA is shown as "Source" and an empty STD as "Destination", so the
                    // first station shows "Source" as its arrival time and the last shows
                    // "Destination" as its departure time.
                    if (sta != null && sta.length() != 0)
                        data.setArrivalTime(sta);
                    else
                        data.setArrivalTime("Source");
                    String std = station.getString("STD");
                    if (std != null && std.length() != 0)
                        data.setDepartureTime(std);
                    else
                        data.setDepartureTime("Destination");
                    stations.add(data);
                }
            }
        } catch (Exception ex) {
            // Unlike parseStations, this catch always overwrites response, because fetchSchedule
            // only parses replies that lack "Error:".
            response = "Error: Server is not responding in the expected manner. Please try again.";
            hasError = true;
        }
    }
}
