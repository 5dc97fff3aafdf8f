// Trains between two stations: the JSON service's TrainBtwStnJson (TrainBetweenStationsLoader, for
// TrainBetweenStationsOutputNTES and SeatAvailabilityInput's train list) and the older HTML page
// inet_srcdest_cgi.cgi (TrainBetweenStations/TrainBetweenStationsOutput).
package railserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BetweenPages {

	private BetweenPages() {
	}

	public static void register() {
		RailServer.service("TrainBtwStnJson", BetweenPages::trainsJson);
		RailServer.page("www.indianrail.gov.in", "/cgi_bin/inet_srcdest_cgi.cgi", BetweenPages::trainsPage);
	}

	/**
	 * stnFrom, stnTo, trainType (ALL, a group of data.json's trainTypeGroups, or a train's type):
	 * AlertMsg for an unknown station, else Trains, one per train that stops at stnFrom and later
	 * at stnTo, with its times at the two stations and DayOfRun, the days it leaves stnFrom.
	 */
	private static JSONObject trainsJson(Request request) throws Exception {
		String from = request.param("stnFrom");
		String to = request.param("stnTo");
		for (String code : new String[] { from, to }) {
			if (Data.station(code) == null) {
				return new JSONObject().put("AlertMsg", "Station code " + code + " is not valid");
			}
		}
		String type = request.param("trainType");
		JSONArray groups = Data.get("trainTypeGroups").optJSONArray(type);
		JSONArray trains = new JSONArray();
		for (JSONObject train : trainsBetween(from, to)) {
			String trainType = train.getString("type");
			boolean inGroup = false;
			for (int i = 0; groups != null && i < groups.length(); i++) {
				inGroup |= groups.getString(i).equals(trainType);
			}
			if ("ALL".equals(type) || inGroup || trainType.equals(type)) {
				JSONObject fromStop = Data.stop(train, from);
				JSONObject toStop = Data.stop(train, to);
				List<String> days = daysAt(train, fromStop);
				trains.put(new JSONObject().put("TrainNumber", train.getString("number"))
						.put("TrainName", train.getString("name")).put("TrainType", trainType)
						.put("FromStation", fromStop.getString("stn")).put("FromStationName", stationName(from))
						.put("ToStation", toStop.getString("stn")).put("ToStationName", stationName(to))
						.put("DepTimeFrom", fromStop.getString("dep")).put("ArrTimeTo", toStop.getString("arr"))
						.put("DayOfRun", days == null ? "Daily" : String.join(",", days)));
			}
		}
		return new JSONObject().put("Trains", trains);
	}

	/**
	 * lccp_src_stncode, lccp_dstn_stncode, lccp_classopt: an h2 for an unknown station; an h3 where
	 * trains run between them but none has the class; else a table of the two stations (two rows
	 * of four cells, two of them in font) and one row per train (none when no train runs between
	 * them): a radio lccp_trndtl (number in 5 characters, type in 4, the next day it leaves the
	 * source as ddMM), titled cells for name, source and destination, departure in column 4,
	 * arrival in column 6, then seven day cells MON..SUN, Y or N in a font.
	 */
	private static Reply trainsPage(Request request) throws Exception {
		String from = request.param("lccp_src_stncode");
		String to = request.param("lccp_dstn_stncode");
		String travelClass = request.param("lccp_classopt");
		StringBuilder page = new StringBuilder("<html><head><title>Trains Between Stations</title></head><body>");
		for (String code : new String[] { from, to }) {
			if (Data.station(code) == null) {
				return Reply.html(page + "<h2>Station code " + RailServer.escape(String.valueOf(code))
						+ " is not valid</h2></body></html>");
			}
		}
		page.append("<form name=\"frmTrnDtl\" method=\"post\" action=\"/cgi_bin/inet_srcdest_cgi.cgi\"><table>");
		page.append(stationRow("Source Station", from)).append(stationRow("Destination Station", to)).append("</table><table>");
		page.append("<tr><th>Select</th><th>Train Name</th><th>Source</th><th>Departure</th><th>Destination</th><th>Arrival</th>");
		for (DayOfWeek day : DayOfWeek.values()) {
			page.append("<th>").append(day.name().substring(0, 3)).append("</th>");
		}
		page.append("</tr>");
		int count = 0;
		for (JSONObject train : trainsBetween(from, to)) {
			if (!train.getJSONObject("classes").has(String.valueOf(travelClass))) {
				continue;
			}
			count++;
			JSONObject fromStop = Data.stop(train, from);
			JSONObject toStop = Data.stop(train, to);
			List<String> days = daysAt(train, fromStop);
			LocalDate next = Data.today();
			for (int i = 0; i < 7 && days != null && !days.contains(Data.dayName(next)); i++) {
				next = next.plusDays(1);
			}
			String value = String.format("%-5s%-4.4s%s", train.getString("number"), train.getString("type"),
					next.format(DateTimeFormatter.ofPattern("ddMM")));
			page.append("<tr><td><input TYPE=\"RADIO\" NAME=\"lccp_trndtl\" VALUE=\"").append(value).append("\">")
					.append(train.getString("number")).append("</td>")
					.append(titled(train.getString("name"), train.getString("name")))
					.append(titled(stationName(from), fromStop.getString("stn")))
					.append("<td>").append(fromStop.getString("dep")).append("</td>")
					.append(titled(stationName(to), toStop.getString("stn")))
					.append("<td>").append(toStop.getString("arr")).append("</td>");
			for (DayOfWeek day : DayOfWeek.values()) {
				boolean runs = days == null || days.contains(day.name().substring(0, 3));
				page.append("<td><font>").append(runs ? "Y" : "N").append("</font></td>");
			}
			page.append("</tr>");
		}
		if (count == 0 && !trainsBetween(from, to).isEmpty()) {
			return Reply.html("<html><body><h3>No direct trains with class " + RailServer.escape(String.valueOf(travelClass))
					+ " between " + RailServer.escape(from) + " and " + RailServer.escape(to) + "</h3></body></html>");
		}
		return Reply.html(page.append("</table></form></body></html>").toString());
	}

	private static String stationRow(String label, String code) throws Exception {
		return "<tr><td><font>" + label + "</font></td><td>" + RailServer.escape(stationName(code))
				+ "</td><td><font>Code</font></td><td>" + RailServer.escape(Data.station(code).getString("code")) + "</td></tr>";
	}

	private static String titled(String title, String text) {
		return "<td title=\"" + RailServer.escape(title) + "\">" + RailServer.escape(text) + "</td>";
	}

	static String stationName(String code) throws Exception {
		return Data.station(code).getString("name");
	}

	/** The trains that stop at from and later at to, by their departure time at from. */
	static List<JSONObject> trainsBetween(String from, String to) throws Exception {
		List<JSONObject> trains = new ArrayList<JSONObject>();
		List<String> departures = new ArrayList<String>();
		JSONArray all = Data.list("trains");
		for (int i = 0; i < all.length(); i++) {
			JSONObject train = all.getJSONObject(i);
			int fromIndex = Data.stopIndex(train, from);
			if (fromIndex >= 0 && fromIndex < Data.stopIndex(train, to)) {
				String departure = Data.stop(train, from).getString("dep");
				int at = 0;
				while (at < departures.size() && departures.get(at).compareTo(departure) <= 0) {
					at++;
				}
				departures.add(at, departure);
				trains.add(at, train);
			}
		}
		return trains;
	}

	/** The days between the train's start and its departure from this stop. */
	static long daysToStop(JSONObject stop) throws Exception {
		LocalDate start = LocalDate.of(2000, 1, 3);
		return ChronoUnit.DAYS.between(start, Data.at(start, stop, "dep").toLocalDate());
	}

	/**
	 * The days (MON..SUN, in week order) the train leaves this stop: its days at the origin moved
	 * on by the days it takes to reach the stop; null for a daily train.
	 */
	static List<String> daysAt(JSONObject train, JSONObject stop) throws Exception {
		if (train.getString("days").equalsIgnoreCase("Daily")) {
			return null;
		}
		List<String> days = new ArrayList<String>();
		LocalDate monday = LocalDate.of(2000, 1, 3);
		for (int i = 0; i < 7; i++) {
			LocalDate date = monday.plusDays(i);
			if (Data.runsOn(train, date.minusDays(daysToStop(stop)))) {
				days.add(Data.dayName(date));
			}
		}
		return days;
	}
}
