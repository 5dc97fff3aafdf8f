// The seat availability page (SeatAvailabilityOutput).
package railserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeatPages {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	private SeatPages() {
	}

	/** Also registers BetweenPages, whose service gives the seat screen its list of trains. */
	public static void register() {
		BetweenPages.register();
		RailServer.page("www.indianrail.gov.in", "/cgi_bin/inet_accavl_cgi_10251.cgi", SeatPages::availability);
	}

	/**
	 * The posted lccp_trnno, lccp_srccode, lccp_dstncode, lccp_class1, lccp_quota and
	 * lccp_day/month/year (the day the journey leaves the source). An h2 where the train or class is
	 * unknown, a station is not on the route (or comes in the wrong order), the day is outside today
	 * to today plus data.json's seatAvailability.reservationDays, or the train does not leave the
	 * source that day. Else cells of class table_border_both: train number, name,
	 * date, source, destination, quota, then per day the train leaves the source (daysPerPage at
	 * most, in the reservation period) serial, date, status and booked/seats, under four
	 * heading_table_top headings. Hidden lccp_day/month/year give the next such day when there is
	 * one, and a "Get Previous Days Availability" button shows when there is an earlier one.
	 */
	private static Reply availability(Request request) throws Exception {
		JSONObject settings = Data.get("seatAvailability");
		JSONObject train = Data.train(request.param("lccp_trnno"));
		if (train == null) {
			return error("Invalid Train Number");
		}
		int fromIndex = Data.stopIndex(train, request.param("lccp_srccode"));
		if (fromIndex < 0 || fromIndex >= Data.stopIndex(train, request.param("lccp_dstncode"))) {
			return error("Station is not in ISL Of the Train");
		}
		JSONObject fromStop = Data.stop(train, request.param("lccp_srccode"));
		JSONObject toStop = Data.stop(train, request.param("lccp_dstncode"));
		LocalDate date;
		try {
			date = LocalDate.of(Integer.parseInt(request.param("lccp_year")), Integer.parseInt(request.param("lccp_month")),
					Integer.parseInt(request.param("lccp_day")));
		} catch (RuntimeException e) {
			return error("Invalid Date");
		}
		LocalDate last = Data.today().plusDays(settings.getInt("reservationDays"));
		if (date.isBefore(Data.today()) || date.isAfter(last)) {
			return error("Date Outside Advance Reservation Period");
		}
		long toStart = BetweenPages.daysToStop(fromStop);
		if (!Data.runsOn(train, date.minusDays(toStart))) {
			return error("Train does not run on the given day");
		}
		String travelClass = request.param("lccp_class1");
		String quota = request.param("lccp_quota");
		if (!train.getJSONObject("classes").has(String.valueOf(travelClass))) {
			return error("Class " + RailServer.escape(String.valueOf(travelClass)) + " not available in the train");
		}
		int seats = train.getJSONObject("classes").getInt(travelClass)
				* settings.getJSONObject("quotaSeatsPercent").optInt(quota, 0) / 100;
		int rac = settings.getJSONObject("racBerths").optInt(travelClass, 0);

		List<LocalDate> days = new ArrayList<LocalDate>();
		LocalDate next = null;
		for (LocalDate day = date; !day.isAfter(last) && next == null; day = day.plusDays(1)) {
			if (Data.runsOn(train, day.minusDays(toStart))) {
				if (days.size() < settings.getInt("daysPerPage")) {
					days.add(day);
				} else {
					next = day;
				}
			}
		}
		boolean earlier = false;
		for (LocalDate day = Data.today(); day.isBefore(date); day = day.plusDays(1)) {
			earlier |= Data.runsOn(train, day.minusDays(toStart));
		}

		StringBuilder page = new StringBuilder("<html><head><title>Seat Availability</title></head><body><table><tr>"
				+ "<th>Train Number</th><th>Train Name</th><th>Date (DD-MM-YYYY)</th><th>Source Station</th>"
				+ "<th>Destination Station</th><th>Quota</th></tr><tr>");
		for (String value : new String[] { train.getString("number"), train.getString("name"), date.format(DAY),
				station(fromStop), station(toStop), String.valueOf(quota) }) {
			page.append(cell(value));
		}
		page.append("</tr></table><table><tr class=\"heading_table_top\"><th>S.No.</th><th>Date (DD-MM-YYYY)</th><th>")
				.append(RailServer.escape(travelClass + " (" + quota + ")")).append("</th><th>Booked / Seats</th></tr>");
		for (int i = 0; i < days.size(); i++) {
			int booked = booked(train.getString("number"), days.get(i).minusDays(toStart), travelClass, quota);
			String status = booked < seats ? "AVAILABLE " + (seats - booked)
					: booked - seats < rac ? "RAC " + (booked - seats + 1) : "WL " + (booked - seats - rac + 1);
			page.append("<tr>").append(cell((i + 1) + ".")).append(cell(days.get(i).format(DAY))).append(cell(status))
					.append(cell(booked + " / " + seats)).append("</tr>");
		}
		page.append("</table><form name=\"next\" method=\"post\" action=\"/cgi_bin/inet_accavl_cgi_10251.cgi\">");
		if (next != null) {
			page.append(hidden("lccp_day", next.getDayOfMonth())).append(hidden("lccp_month", next.getMonthValue()))
					.append(hidden("lccp_year", next.getYear()))
					.append("<input type=\"submit\" value=\"Get Next Six Days Availability\">");
		}
		page.append("</form>");
		if (earlier) {
			page.append("<form name=\"previous\" method=\"post\" action=\"/cgi_bin/inet_accavl_cgi_10251.cgi\">"
					+ "<input type=\"submit\" value=\"Get Previous Days Availability\"></form>");
		}
		return Reply.html(page.append("</body></html>").toString());
	}

	/** The seats booked on the run that left its origin on this date, from data.json's seatBookings. */
	private static int booked(String number, LocalDate start, String travelClass, String quota) throws Exception {
		int booked = 0;
		JSONArray bookings = Data.list("seatBookings");
		for (int i = 0; i < bookings.length(); i++) {
			JSONObject booking = bookings.getJSONObject(i);
			if (booking.getString("train").equals(number) && Data.date(booking.getString("date")).equals(start)
					&& booking.getString("class").equals(travelClass) && booking.getString("quota").equals(quota)) {
				booked += booking.getInt("booked");
			}
		}
		return booked;
	}

	private static String station(JSONObject stop) throws Exception {
		return BetweenPages.stationName(stop.getString("stn")) + " (" + stop.getString("stn") + ")";
	}

	private static String cell(String text) {
		return "<td class=\"table_border_both\">" + RailServer.escape(text) + "</td>";
	}

	private static String hidden(String name, int value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\">";
	}

	private static Reply error(String heading) {
		return Reply.html("<html><body><h2>" + heading + "</h2></body></html>");
	}
}
