// The JSON service's train schedule (GetScheduleJson), read by ScheduleFetcher for the train
// schedule screen and the spot-your-train station list.
package railserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SchedulePages {

	private SchedulePages() {
	}

	public static void register() {
		RailServer.service("GetScheduleJson", SchedulePages::schedule);
	}

	/**
	 * trainNo: the train's number, name, origin and destination (code and name), days of run, and
	 * its stops with their timetable arrival (STA, "" at the origin) and departure (STD, "" at the
	 * end). An unknown train gives an AlertMsg.
	 */
	private static JSONObject schedule(Request request) throws Exception {
		JSONObject train = Data.train(request.param("trainNo"));
		if (train == null) {
			return new JSONObject().put("AlertMsg", "Train number " + request.param("trainNo") + " is not valid.");
		}
		JSONArray stops = train.getJSONArray("stops");
		String source = stops.getJSONObject(0).getString("stn");
		String destination = stops.getJSONObject(stops.length() - 1).getString("stn");
		JSONArray stations = new JSONArray();
		for (int i = 0; i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			stations.put(new JSONObject()
					.put("StationCode", stop.getString("stn"))
					.put("StationName", stationName(stop.getString("stn")))
					.put("STA", stop.getString("arr"))
					.put("STD", stop.getString("dep")));
		}
		return new JSONObject()
				.put("TrainNumber", train.getString("number"))
				.put("TrainName", train.getString("name"))
				.put("Source", source)
				.put("SourceName", stationName(source))
				.put("Destination", destination)
				.put("DestinationName", stationName(destination))
				.put("DaysOfRun", train.getString("days"))
				.put("stations", stations);
	}

	/** The station's name from the data file, or its code where the file has none. */
	public static String stationName(String code) throws JSONException {
		JSONObject station = Data.station(code);
		return station == null ? code : station.getString("name");
	}
}
