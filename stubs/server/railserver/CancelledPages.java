// Cancelled trains: the mobile enquiry site's home page (its cookies) and the table of the trains
// fully (EC) or partly (EPC) cancelled on a day (CancelledTrainsOutput reads it).
package railserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CancelledPages {

	private CancelledPages() {
	}

	public static void register() {
		RailServer.page("enquiry.indianrail.gov.in", "/mntes/", CancelledPages::home);
		RailServer.page("enquiry.indianrail.gov.in", "/mntes/MntesServlet", CancelledPages::servlet);
	}

	private static Reply home(Request request) {
		return Reply.html("<html><head><title>National Train Enquiry System</title></head><body>"
				+ "<a href=\"MntesServlet?action=ExcpTrains\">Exceptional Trains</a></body></html>")
				.cookie("JSESSIONID", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH))
				.cookie("SERVERID", UUID.randomUUID().toString().substring(0, 8));
	}

	/**
	 * MntesServlet?action=ExcpTrains&subAction=show, posted excpType (EC or EPC) and excpDateType
	 * (YS, TD or TM: the start date yesterday, today or tomorrow): a table whose first two rows are
	 * its title and column heads, then one row a train. Without the home page's session cookie it
	 * answers the home page again.
	 */
	private static Reply servlet(Request request) throws Exception {
		if (!"ExcpTrains".equals(request.param("action")) || !"show".equals(request.param("subAction"))) {
			return Reply.html("<html><body><h1>Not Found</h1></body></html>").status(404);
		}
		if (request.cookie("JSESSIONID") == null) {
			return home(request);
		}
		String type = String.valueOf(request.param("excpType"));
		int offset = Arrays.asList("YS", "TD", "TM").indexOf(request.param("excpDateType")) - 1;
		LocalDate day = Data.today().plusDays(offset);
		boolean partly = type.equals("EPC");
		StringBuilder rows = new StringBuilder();
		JSONArray cancellations = Data.list("cancellations");
		for (int i = 0; i < cancellations.length(); i++) {
			JSONObject c = cancellations.getJSONObject(i);
			JSONObject train = Data.train(c.getString("train"));
			if (offset < -1 || !c.getString("type").equals(type) || !Data.date(c.getString("date")).equals(day) || train == null) {
				continue;
			}
			JSONArray stops = train.getJSONArray("stops");
			rows.append("<tr><td><span>" + train.getString("number") + "</span> <a href=\"#\">" + RailServer.escape(train.getString("name"))
					+ "</a><br><font>" + name(stops.getJSONObject(0).getString("stn")) + "-" + name(stops.getJSONObject(stops.length() - 1).getString("stn"))
					+ "</font></td><td>" + train.getString("type") + "</td><td>" + stops.getJSONObject(0).getString("dep") + "</td>");
			if (partly) {
				rows.append("<td><font>" + name(c.getString("from")) + "</font> <span>" + c.getString("from") + "</span><br><font>"
						+ name(c.getString("to")) + "</font> <span>" + c.getString("to") + "</span></td>");
			}
			rows.append("</tr>\n");
		}
		return Reply.html("<html><head><title>Exceptional Trains</title></head><body>\n"
				+ "<table class=\"tableBorder300\"><tbody><tr><td>Exceptional Trains</td></tr></tbody></table>\n"
				+ "<table class=\"tableBorder300\"><tbody>\n<tr><th colspan=\"4\">" + (partly ? "Partially" : "Fully")
				+ " Cancelled Trains on " + day.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)) + "</th></tr>\n"
				+ "<tr><th>Train</th><th>Type</th><th>Start Time</th>" + (partly ? "<th>Cancelled From / To</th>" : "") + "</tr>\n"
				+ rows + "</tbody></table></body></html>");
	}

	private static String name(String code) throws Exception {
		JSONObject station = Data.station(code);
		return RailServer.escape(station == null ? code : station.getString("name"));
	}
}
