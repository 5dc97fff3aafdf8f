package com.CalmeNo.IndianRail.TrainBetweenStationsNTES;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.CalmeNo.IndianRail.network.JsonPoster;

/**
 * Fetches the trains running between two stations. After fetchTrains returns, callers read trains,
 * hasError and response.
 */
public class TrainBetweenStationsLoader {

	private String fromStation;
	private String toStation;
	private String trainType;
	private Context context;
	public ArrayList<TrainBetweenStation> trains;
	public boolean hasError;
	public String response;

	public TrainBetweenStationsLoader(Context context, String fromStation, String toStation, String trainType) {
		trains = new ArrayList<TrainBetweenStation>();
		this.context = context;
		this.fromStation = fromStation;
		this.toStation = toStation;
		this.trainType = trainType;
	}

	/**
	 * An exception anywhere ends the fetch with an "Error: " text in response and hasError set;
	 * trains keeps whatever had been added up to that point.
	 */
	public void fetchTrains() {
		try {
			// The list and the error flag are cleared first so that a repeat call does not add to
			// the previous result.
			trains.clear();
			hasError = false;

			String url = "service=TrainRunningMob&subService=TrainBtwStnJson&stnFrom=" + fromStation + "&stnTo=" + toStation + "&trainType=" + trainType;
			response = new JsonPoster().post(context, url);
			// A reply containing "Error:" is kept in response for the caller to show, and parsing
			// is skipped.
			if (!response.contains("Error:")) {
				parseResponse();
				// This runs after parsing because the server sends short type codes that are
				// replaced here.
				expandTrainTypes();
			} else {
				hasError = true;
			}
		} catch (Exception e) {
			response = "Error: Unknown Error occured. Please try again.";
			hasError = true;
		}
	}

	/**
	 * A non-empty AlertMsg or an empty Trains array replaces response with an "Error: " text and
	 * sets hasError. If a key is missing or the reply is not JSON, response gets an "Error: " text
	 * and hasError is set too.
	 */
	private void parseResponse() {
		try {
			JSONObject jObject = new JSONObject(response);
			String message = jObject.getString("AlertMsg");
			if (message == null || message.length() == 0) {
				JSONArray jArray = jObject.getJSONArray("Trains");

				int size = jArray.length();
				if (size == 0) {
					response = "Error: No Train Between Stations data found. It seems that there is no direct train available for the given train type between the given pair of stations.";
					hasError = true;
					return;
				}

				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jArray.getJSONObject(i);

					TrainBetweenStation train = new TrainBetweenStation();
					train.setTrainNumber(jsonObject.getString("TrainNumber"));
					train.setTrainName(jsonObject.getString("TrainName"));
					train.setTrainType(jsonObject.getString("TrainType"));
					train.setFromStationName(jsonObject.getString("FromStationName"));
					train.setFromStation(jsonObject.getString("FromStation"));
					train.setToStationName(jsonObject.getString("ToStationName"));
					train.setToStation(jsonObject.getString("ToStation"));
					train.setArrivalTime(jsonObject.getString("ArrTimeTo"));
					train.setDepartureTime(jsonObject.getString("DepTimeFrom"));
					train.setDayOfRun(jsonObject.getString("DayOfRun"));
					trains.add(train);
				}

				return;
			} else {
				response = "Error: " + message + " .Please check it and try again.";
				hasError = true;
				return;
			}
		} catch (Exception e) {
			response = "Error: Unknown Error occured. Please try again.";
			hasError = true;
		}
	}

	/**
	 * Setting the type and then removing and re-adding at the same index keeps the list order and
	 * size unchanged.
	 */
	private void expandTrainTypes() {
		try {
			for (int i = 0; i < trains.size(); i++) {
				TrainBetweenStation train = trains.get(i);
				train.setTrainType(expandTrainType(train.getTrainType()));
				trains.remove(i);
				trains.add(i, train);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Codes not in the table are kept as they are, and a null code gives null through the catch.
	 * "MEX" and "PRUM" both map to the same name.
	 */
	private String expandTrainType(String shortTrainType) {
		try {
			if (shortTrainType.equals("EXP"))
				return "EXPRESS";
			else if (shortTrainType.equals("PAS"))
				return "PASSENGER";
			else if (shortTrainType.equals("DMU"))
				return "DMU";
			else if (shortTrainType.equals("DRNT"))
				return "DURANTO";
			else if (shortTrainType.equals("EMU"))
				return "EMU";
			else if (shortTrainType.equals("GBR"))
				return "GARIB RATH";
			else if (shortTrainType.equals("HSP"))
				return "HOLIDAY SPECIAL";
			else if (shortTrainType.equals("JSH"))
				return "JANSHATABDI";
			else if (shortTrainType.equals("LUX"))
				return "LUXURY";
			else if (shortTrainType.equals("MEMU"))
				return "MEMU";
			else if (shortTrainType.equals("MEX") || shortTrainType.equals("PRUM"))
				return "MAIL EXPRESS";
			else if (shortTrainType.equals("MMTS"))
				return "MMTS";
			else if (shortTrainType.equals("RAJ"))
				return "RAJDHANI";
			else if (shortTrainType.equals("SHT"))
				return "SHATABDI";
			else if (shortTrainType.equals("SUB"))
				return "SUBURBAN";
			else if (shortTrainType.equals("SUF"))
				return "SUPERFAST";

			return shortTrainType;
		} catch (Exception e) {
			return null;
		}
	}
}
