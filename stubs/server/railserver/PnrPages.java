// The PNR status page (PNROutput).
package railserver;

import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PnrPages {

	private PnrPages() {
	}

	public static void register() {
		RailServer.page("www.indianrail.gov.in", "/cgi_bin/inet_pnstat_cgi.cgi", PnrPages::status);
	}

	/**
	 * inet_pnstat_cgi.cgi?lccp_pnrno1=number: the booking of that PNR in data.json's bookings,
	 * as cells of class table_border_both (train number, train name, date, from, to, class) and one
	 * row of class passenger per passenger (serial, booking status, current status); an h2 where
	 * no booking has the number.
	 */
	private static Reply status(Request request) throws Exception {
		String pnr = request.param("lccp_pnrno1");
		JSONObject booking = Data.find(Data.list("bookings"), "pnr", pnr);
		if (booking == null) {
			return Reply.html("<html><body><h2>FLUSHED PNR / PNR NOT YET GENERATED: " + RailServer.escape(String.valueOf(pnr))
					+ "</h2></body></html>");
		}
		JSONObject train = Data.train(booking.getString("train"));
		StringBuilder page = new StringBuilder("<html><body><table><tr><th>Train Number</th><th>Train Name</th>"
				+ "<th>Date</th><th>From</th><th>To</th><th>Class</th></tr><tr>");
		for (String value : new String[] { booking.getString("train"), train == null ? "" : train.getString("name"),
				Data.date(booking.getString("date")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
				booking.getString("from"), booking.getString("to"), booking.getString("class") }) {
			page.append("<td class=\"table_border_both\">").append(RailServer.escape(value)).append("</td>");
		}
		page.append("</tr></table><table><tr><th>S. No.</th><th>Booking Status</th><th>Current Status</th></tr>");
		JSONArray passengers = booking.getJSONArray("passengers");
		for (int i = 0; i < passengers.length(); i++) {
			JSONObject passenger = passengers.getJSONObject(i);
			page.append("<tr class=\"passenger\"><td>Passenger ").append(i + 1).append("</td><td>")
					.append(RailServer.escape(passenger.getString("booking"))).append("</td><td>")
					.append(RailServer.escape(passenger.getString("current"))).append("</td></tr>");
		}
		return Reply.html(page.append("</table></body></html>").toString());
	}
}
