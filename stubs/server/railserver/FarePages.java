// The train fare enquiry page (TrainFareOutput).
package railserver;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;

public final class FarePages {

	private FarePages() {
	}

	public static void register() {
		RailServer.page("www.indianrail.gov.in", "/cgi_bin/inet_frenq_cgi.cgi", FarePages::fare);
	}

	/**
	 * The posted fare form: lccp_trnno, lccp_srccode, lccp_dstncode, lccp_classopt, lccp_conc (a
	 * concessions code), lccp_age, lccp_frclass1 (a quota), lccp_day and lccp_month. The answer
	 * has the cells of class table_border_both: train number, name, date, from, to, distance and
	 * class, then label and value pairs from "Base Fare" to "Total Amount". The base fare is the
	 * class's perKm times the distance between the two stops; the concession takes its percent
	 * off the base fare, the quota adds its percent of it, and a superfast train (second digit of
	 * its number 2) pays the class's superfast charge. Errors: an unknown train or a station off
	 * the route or out of order (an h2), a day the train does not leave the source, a class the
	 * train has not, a concession, quota or class without a fare, an age under the concession's
	 * minAge.
	 */
	private static Reply fare(Request request) throws Exception {
		String number = request.param("lccp_trnno");
		JSONObject train = Data.train(number);
		if (train == null) {
			return error("<h2>Train No. " + RailServer.escape(String.valueOf(number)) + " does not exist</h2>");
		}
		int from = Data.stopIndex(train, request.param("lccp_srccode"));
		int to = Data.stopIndex(train, request.param("lccp_dstncode"));
		if (from < 0 || to < 0) {
			String code = from < 0 ? request.param("lccp_srccode") : request.param("lccp_dstncode");
			return error("<h2>Station " + RailServer.escape(String.valueOf(code)) + " is not on the route of Train No. "
					+ train.getString("number") + "</h2>");
		}
		if (from >= to) {
			return error("<h2>Train No. " + train.getString("number") + " does not run from "
					+ RailServer.escape(request.param("lccp_srccode")) + " to " + RailServer.escape(request.param("lccp_dstncode")) + "</h2>");
		}
		LocalDate date = journeyDate(request);
		if (!Data.runsOn(train, date.minusDays(BetweenPages.daysToStop(train.getJSONArray("stops").getJSONObject(from))))) {
			return error("<p>Train No. " + train.getString("number") + " does not leave " + RailServer.escape(request.param("lccp_srccode"))
					+ " on " + date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + "</p>");
		}
		String travelClass = String.valueOf(request.param("lccp_classopt"));
		if (!train.getJSONObject("classes").has(travelClass)) {
			return error("<p>SORRY !!! This is not a validClass For the Given Train</p>");
		}
		JSONObject classFare = Data.get("fares").optJSONObject(travelClass);
		JSONObject concession = Data.get("concessions").optJSONObject(String.valueOf(request.param("lccp_conc")));
		String quota = String.valueOf(request.param("lccp_frclass1"));
		JSONObject quotas = Data.get("quotaSurchargePercent");
		if (classFare == null || concession == null || !quotas.has(quota)) {
			return error("<p>No Classes Available For This Enquiry On The Given Train</p>");
		}
		if (concession.has("minAge") && Integer.parseInt(request.param("lccp_age")) < concession.getInt("minAge")) {
			return error("<p>For getting Senior Citizen Fares, kindly choose the correct age (60 +) from the Age drop down list box.</p>");
		}

		int km = train.getJSONArray("stops").getJSONObject(to).getInt("km") - train.getJSONArray("stops").getJSONObject(from).getInt("km");
		long base = Math.round(classFare.getDouble("perKm") * km);
		long reservation = classFare.getLong("reservation");
		long superfast = train.getString("number").charAt(1) == '2' ? classFare.getLong("superfast") : 0;
		long concessionAmount = Math.round(base * concession.getDouble("percent") / 100);
		long quotaAmount = Math.round(base * quotas.getDouble(quota) / 100);
		long total = base + reservation + superfast - concessionAmount + quotaAmount;

		StringBuilder page = new StringBuilder("<html><body><table><tr><th>Train Number</th><th>Train Name</th><th>Date</th>"
				+ "<th>From</th><th>To</th><th>Distance</th><th>Class</th></tr><tr>");
		for (String value : new String[] { train.getString("number"), RailServer.escape(train.getString("name")),
				date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), station(request.param("lccp_srccode")),
				station(request.param("lccp_dstncode")), km + " km", RailServer.escape(travelClass) }) {
			page.append(CELL).append(value).append("</td>");
		}
		page.append("</tr></table><table>");
		row(page, "Base Fare", base);
		row(page, "Reservation Charge", reservation);
		row(page, "Superfast Charge", superfast);
		row(page, "Concession (" + RailServer.escape(request.param("lccp_conc")) + ")", -concessionAmount);
		row(page, "Quota Charge (" + RailServer.escape(quota) + ")", quotaAmount);
		row(page, "Total Amount", total);
		return Reply.html(page.append("</table></body></html>").toString());
	}

	private static Reply error(String message) {
		return Reply.html("<html><body>" + message + "</body></html>");
	}

	private static final String CELL = "<td class=\"table_border_both\">";

	/** A fare line: label and amount, both cells of class table_border_both. */
	private static void row(StringBuilder page, String label, long amount) {
		page.append("<tr>").append(CELL).append(label).append("</td>").append(CELL).append(amount).append("</td></tr>");
	}

	/** The first day from today on with the day and month asked for (29 February in a leap year). */
	private static LocalDate journeyDate(Request request) {
		LocalDate today = Data.today();
		MonthDay day = MonthDay.of(Integer.parseInt(request.param("lccp_month")), Integer.parseInt(request.param("lccp_day")));
		int year = today.getYear();
		while (!day.isValidYear(year) || day.atYear(year).isBefore(today)) {
			year++;
		}
		return day.atYear(year);
	}

	/** "Name (CODE)". */
	private static String station(String code) throws Exception {
		JSONObject station = Data.station(code);
		return station == null ? RailServer.escape(code) : RailServer.escape(station.getString("name") + " (" + station.getString("code") + ")");
	}
}
