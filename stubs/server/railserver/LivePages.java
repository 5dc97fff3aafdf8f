// Live running status: the enquiry site's session page, and the run of a train on a start date
// for a request of a known session (TrainRunningStatusOutput reads it).
package railserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LivePages {

	/** Each session the session page handed out: its JSESSIONID to the name and value its page carries. */
	private static final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
	private static final SecureRandom random = new SecureRandom();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

	private LivePages() {
	}

	/** Registers the session page and the run, and the cancelled trains pages of CancelledPages. */
	public static void register() {
		RailServer.page("enquiry.indianrail.gov.in", "/ntes/", LivePages::sessionPage);
		RailServer.page("enquiry.indianrail.gov.in", "/ntes/NTES", LivePages::trainForDate);
		CancelledPages.register();
	}

	/** A new session: its cookie, and a hidden field whose name and value later requests must carry. */
	private static Reply sessionPage(Request request) {
		String id = hex(16);
		String[] pair = { "k" + hex(6), hex(12) };
		sessions.put(id, pair);
		return Reply.html("<html><head><title>National Train Enquiry System</title>\n"
				+ "<script type=\"text/javascript\">\n"
				+ "function trainForDate(trainNo, startDate) {\n"
				+ "  var form = document.forms['ntes'];\n"
				+ "  return 'NTES?action=getTrainForDate&trainNo=' + trainNo + '&trainStartDate=' + startDate\n"
				+ "    + '&' + form.elements[0].name + '=' + form.elements[0].value;\n"
				+ "}\n</script></head>\n<body><form name=\"ntes\" action=\"NTES\">"
				+ "<input type=\"hidden\" name=\"" + pair[0] + "\" value=\"" + pair[1] + "\"></form>"
				+ "<h1>Train Running Status</h1></body></html>")
				.cookie("JSESSIONID", id);
	}

	/**
	 * NTES?action=getTrainForDate&trainNo&trainStartDate (d/M/yyyy): for a known session, the run
	 * as a JSON array of one element ("[\n]\n" when the train does not run that day); otherwise the
	 * session page.
	 */
	private static Reply trainForDate(Request request) throws Exception {
		String[] pair = sessions.get(String.valueOf(request.cookie("JSESSIONID")));
		if (pair == null || !pair[1].equals(request.param(pair[0]))) {
			return gzipWhenAsked(request, sessionPage(request));
		}
		if (!"getTrainForDate".equals(request.param("action"))) {
			return Reply.text("Not found").status(404);
		}
		String number = String.valueOf(request.param("trainNo")).trim();
		JSONObject train = Data.train(number);
		if (train == null) {
			return gzipWhenAsked(request, Reply.text("Invalid train No " + number));
		}
		LocalDate start = LocalDate.parse(request.param("trainStartDate").trim(), DateTimeFormatter.ofPattern("d/M/yyyy"));
		StringBuilder body = new StringBuilder("[\n");
		if (Data.runsOn(train, start) && !SpotPages.cancelled(train, start)) {
			body.append(run(train, start, Data.now())).append("\n");
		}
		return gzipWhenAsked(request, Reply.json(body.append("]\n").toString()));
	}

	private static Reply gzipWhenAsked(Request request, Reply reply) {
		return reply.gzip(request.acceptsGzip());
	}

	/**
	 * The run as it stands at now: a stop is reached once its arrival (the origin: always) with
	 * its delay has passed, and left once its departure has; curStn is the last stop reached.
	 * Reached stops show their own delay, stops ahead the delay of the last stop reached.
	 */
	private static JSONObject run(JSONObject train, LocalDate start, LocalDateTime now) throws Exception {
		JSONArray stops = train.getJSONArray("stops");
		int[] delay = new int[stops.length()];
		int current = 0;
		for (int i = 0; i < stops.length(); i++) {
			delay[i] = SpotPages.delayAt(train, i);
			LocalDateTime arrival = SpotPages.expected(start, stops.getJSONObject(i), "arr", delay[i]);
			if (arrival != null && !arrival.isAfter(now)) {
				current = i;
			}
		}
		JSONArray stations = new JSONArray();
		for (int i = 0; i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			int known = delay[Math.min(i, current)];
			LocalDateTime arrival = SpotPages.expected(start, stop, "arr", known);
			LocalDateTime departure = SpotPages.expected(start, stop, "dep", known);
			stations.put(new JSONObject().put("stnCode", stop.getString("stn"))
					.put("schArrTime", stop.getString("arr")).put("schDepTime", stop.getString("dep"))
					.put("actArr", arrival == null ? "" : arrival.format(TIME))
					.put("actDep", departure == null ? "" : departure.format(TIME))
					.put("actArrDate", arrival == null ? "" : arrival.format(DATE))
					.put("actDepDate", departure == null ? "" : departure.format(DATE))
					.put("delayArr", String.valueOf(known)).put("delayDep", String.valueOf(known)).put("distance", stop.getInt("km"))
					.put("dep", i <= current && departure != null && !departure.isAfter(now)));
		}
		return new JSONObject().put("trainNo", train.getString("number")).put("trainName", train.getString("name"))
				.put("startDate", start.format(DATE)).put("curStn", stops.getJSONObject(current).getString("stn"))
				.put("terminated", current == stops.length() - 1).put("lastUpdated", now.format(DATE) + " " + now.format(TIME))
				.put("stations", stations);
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder text = new StringBuilder();
		for (byte x : b) {
			text.append(String.format("%02X", x));
		}
		return text.toString();
	}
}
