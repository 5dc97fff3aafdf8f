// The JSON service's spot-your-train status (ShowRunJson), read by RunningStatusFetcher, and the
// run times with delays that StationPages shares.
package railserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpotPages {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm dd-MMM", Locale.ENGLISH);
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm", Locale.ENGLISH);

	private SpotPages() {
	}

	/** Registers ShowRunJson, and the station arrivals/departures service of StationPages. */
	public static void register() {
		RailServer.service("ShowRunJson", SpotPages::showRun);
		StationPages.register();
	}

	/**
	 * trainNo, jStation and jDateType (YS, TD or TM: the day, yesterday, today or tomorrow, on
	 * which the train is at jStation): the run that is at the station that day, with its timetable
	 * and expected times there, the delays, the platform and where the run is at the server's
	 * clock. A day the train does not touch the station gives an AlertMsg naming the days it
	 * does.
	 */
	private static JSONObject showRun(Request request) throws Exception {
		JSONObject train = Data.train(request.param("trainNo"));
		if (train == null) {
			return alert("Train number " + request.param("trainNo") + " is not valid.");
		}
		int index = Data.stopIndex(train, request.param("jStation"));
		if (index < 0) {
			return alert("Train " + train.getString("number") + " does not stop at " + request.param("jStation") + ".");
		}
		int offset = Arrays.asList("YS", "TD", "TM").indexOf(request.param("jDateType"));
		if (offset < 0) {
			return alert("Day " + request.param("jDateType") + " is not valid.");
		}
		JSONObject stop = train.getJSONArray("stops").getJSONObject(index);
		LocalDate journeyDate = Data.today().plusDays(offset - 1);
		LocalDate start = journeyDate.minusDays(stop.getInt("day") - 1);
		if (!Data.runsOn(train, start)) {
			return alert("Train touches your journey station on " + touchDays(train, stop) + " only.");
		}
		if (cancelled(train, start)) {
			return alert("Train " + train.getString("number") + " is cancelled for its run starting " + start.format(DATE) + ".");
		}
		int delay = delayAt(train, index);
		String platform = stop.optString("pf");
		return times(header(train), start, stop, delay, "SchArr", "SchDep", "ActArr", "ActDep")
				.put("JourneyStation", stop.getString("stn"))
				.put("JourneyStationName", SchedulePages.stationName(stop.getString("stn")))
				.put("JourneyDate", journeyDate.format(DATE))
				.put("Platform", platform.length() == 0 ? "NA" : platform)
				.put("LastUpdate", lastLocation(train, start))
				.put("LastUpdateTime", Data.now().format(STAMP));
	}

	/** The train's number, name, origin and destination (code and name). */
	static JSONObject header(JSONObject train) throws JSONException {
		JSONArray stops = train.getJSONArray("stops");
		String source = stops.getJSONObject(0).getString("stn");
		String destination = stops.getJSONObject(stops.length() - 1).getString("stn");
		return new JSONObject()
				.put("TrainNumber", train.getString("number"))
				.put("TrainName", train.getString("name"))
				.put("Source", source)
				.put("SourceName", SchedulePages.stationName(source))
				.put("Destination", destination)
				.put("DestinationName", SchedulePages.stationName(destination));
	}

	/**
	 * Puts the run's timetable and expected arrival and departure at the stop under these keys,
	 * and its delays under DelayArr and DelayDep.
	 */
	static JSONObject times(JSONObject into, LocalDate start, JSONObject stop, int delay, String schArr, String schDep, String actArr,
			String actDep) throws JSONException {
		return into.put(schArr, time(start, stop, "arr", 0, "Source"))
				.put(schDep, time(start, stop, "dep", 0, "Destination"))
				.put(actArr, time(start, stop, "arr", delay, "Source"))
				.put(actDep, time(start, stop, "dep", delay, "Destination"))
				.put("DelayArr", stop.getString("arr").length() == 0 ? "Source" : delayText(delay))
				.put("DelayDep", stop.getString("dep").length() == 0 ? "Destination" : delayText(delay));
	}

	private static JSONObject alert(String message) throws JSONException {
		return new JSONObject().put("AlertMsg", message);
	}

	/** The days of the week the train is at this stop: its days of run moved by the stop's day. */
	private static String touchDays(JSONObject train, JSONObject stop) throws JSONException {
		StringBuilder days = new StringBuilder();
		for (DayOfWeek day : DayOfWeek.values()) {
			LocalDate date = LocalDate.of(2024, 1, 1).with(day);
			if (Data.runsOn(train, date.minusDays(stop.getInt("day") - 1))) {
				days.append(days.length() == 0 ? "" : ", ").append(Data.dayName(date));
			}
		}
		return days.toString();
	}

	/** Whether the run that left its origin on startDate is fully cancelled (EC). */
	static boolean cancelled(JSONObject train, LocalDate startDate) throws JSONException {
		JSONArray cancellations = Data.list("cancellations");
		for (int i = 0; i < cancellations.length(); i++) {
			JSONObject cancellation = cancellations.getJSONObject(i);
			if (cancellation.getString("train").equals(train.getString("number")) && cancellation.getString("type").equals("EC")
					&& Data.date(cancellation.getString("date")).equals(startDate)) {
				return true;
			}
		}
		return false;
	}

	/** Minutes late at the stop at this position: the delays of it and the stops before it. */
	static int delayAt(JSONObject train, int index) throws JSONException {
		JSONArray delays = Data.list("delays");
		int minutes = 0;
		for (int i = 0; i < delays.length(); i++) {
			JSONObject delay = delays.getJSONObject(i);
			int at = Data.stopIndex(train, delay.getString("station"));
			if (delay.getString("train").equals(train.getString("number")) && at >= 0 && at <= index) {
				minutes += delay.getInt("minutes");
			}
		}
		return minutes;
	}

	/** The timetable time ("arr" or "dep") of the run at this stop plus delay minutes, or null. */
	static LocalDateTime expected(LocalDate startDate, JSONObject stop, String arrOrDep, int delay) throws JSONException {
		LocalDateTime at = Data.at(startDate, stop, arrOrDep);
		return at == null ? null : at.plusMinutes(delay);
	}

	/** The expected time as text, "(expected)" after the server's clock; absent gives instead. */
	static String time(LocalDate startDate, JSONObject stop, String arrOrDep, int delay, String absent) throws JSONException {
		LocalDateTime at = expected(startDate, stop, arrOrDep, delay);
		if (at == null) {
			return absent;
		}
		return at.format(TIME) + (delay != 0 && at.isAfter(Data.now()) ? " (expected)" : "");
	}

	static String delayText(int minutes) {
		if (minutes == 0) {
			return "No Delay";
		}
		int late = Math.abs(minutes);
		String amount = (late >= 60 ? late / 60 + " hr " : "") + (late % 60 != 0 ? late % 60 + " min" : "");
		return (minutes > 0 ? "Delayed by " : "Before time by ") + amount.trim() + ".";
	}

	/** Where the run is at the server's clock: the last arrival or departure before it. */
	private static String lastLocation(JSONObject train, LocalDate start) throws JSONException {
		JSONArray stops = train.getJSONArray("stops");
		LocalDateTime now = Data.now();
		String location = null;
		for (int i = 0; i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			int delay = delayAt(train, i);
			String name = SchedulePages.stationName(stop.getString("stn")) + " (" + stop.getString("stn") + ")";
			LocalDateTime arrived = expected(start, stop, "arr", delay);
			if (arrived != null && !arrived.isAfter(now)) {
				location = (i == stops.length() - 1 ? "Reached its destination " : "Arrived at ") + name + " at "
						+ arrived.format(TIME) + ". " + delayText(delay);
			}
			LocalDateTime left = expected(start, stop, "dep", delay);
			if (left != null && !left.isAfter(now)) {
				location = "Departed from " + name + " at " + left.format(TIME) + ". " + delayText(delay);
			}
		}
		if (location == null) {
			JSONObject origin = stops.getJSONObject(0);
			return "Yet to start from " + SchedulePages.stationName(origin.getString("stn")) + " (" + origin.getString("stn")
					+ "). Scheduled departure " + Data.at(start, origin, "dep").format(TIME) + ".";
		}
		return location;
	}
}
