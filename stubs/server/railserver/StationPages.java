// The JSON service's trains at a station (TrainsAtStationJson), read by StationArrDepOutput.
package railserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StationPages {

	private StationPages() {
	}

	public static void register() {
		RailServer.service("TrainsAtStationJson", StationPages::trainsAtStation);
	}

	/**
	 * jStation, nHr and jToStation (may be empty): the runs that are at jStation, by their
	 * expected times with delays, at some time from the server's clock to nHr hours later, and
	 * when jToStation is given only those that stop there after jStation; the earliest first.
	 */
	private static JSONObject trainsAtStation(Request request) throws Exception {
		String code = request.param("jStation");
		String to = request.param("jToStation");
		boolean toGiven = to != null && to.trim().length() != 0 && !to.equals("null");
		if (Data.station(code) == null) {
			return new JSONObject().put("AlertMsg", "Station code " + code + " is not valid.");
		}
		if (toGiven && Data.station(to) == null) {
			return new JSONObject().put("AlertMsg", "Station code " + to + " is not valid.");
		}
		if (request.param("nHr") == null || !request.param("nHr").matches("\\d{1,2}")) {
			return new JSONObject().put("AlertMsg", "Hours " + request.param("nHr") + " are not valid.");
		}
		LocalDateTime now = Data.now();
		LocalDateTime end = now.plusHours(Integer.parseInt(request.param("nHr")));
		List<Object[]> due = new ArrayList<Object[]>();
		JSONArray trains = Data.list("trains");
		for (int t = 0; t < trains.length(); t++) {
			JSONObject train = trains.getJSONObject(t);
			int index = Data.stopIndex(train, code);
			if (index < 0 || toGiven && Data.stopIndex(train, to) <= index) {
				continue;
			}
			JSONObject stop = train.getJSONArray("stops").getJSONObject(index);
			int delay = SpotPages.delayAt(train, index);
			for (int back = -1; back <= stop.getInt("day") + 1; back++) {
				LocalDate start = Data.today().minusDays(back);
				if (!Data.runsOn(train, start) || SpotPages.cancelled(train, start)) {
					continue;
				}
				LocalDateTime arrives = SpotPages.expected(start, stop, stop.getString("arr").length() == 0 ? "dep" : "arr", delay);
				LocalDateTime leaves = SpotPages.expected(start, stop, stop.getString("dep").length() == 0 ? "arr" : "dep", delay);
				if (!leaves.isBefore(now) && !arrives.isAfter(end)) {
					JSONObject record = SpotPages.header(train).put("TrainType", train.getString("type"));
					due.add(new Object[] { arrives, SpotPages.times(record, start, stop, delay, "STA", "STD", "ETA", "ETD") });
				}
			}
		}
		due.sort(Comparator.comparing(item -> (LocalDateTime) item[0]));
		JSONArray list = new JSONArray();
		for (Object[] item : due) {
			list.put(item[1]);
		}
		return new JSONObject().put("TrainsAtStation", list);
	}
}
