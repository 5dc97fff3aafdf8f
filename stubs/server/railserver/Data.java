// The railway server's data and clock: data.json beside this class (on the class path), read once.
package railserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * data.json holds:
 * <ul>
 * <li>store: package name to the latest version the store page shows.</li>
 * <li>stations: code, name, lat, lon (lat and lon are left out where unknown).</li>
 * <li>trains: number, name, type (short code such as RAJ), days ("Daily" or day names MON..SUN
 * joined by commas: the days it leaves its origin), classes (class code to seats), stops (stn;
 * arr and dep as "HH:mm", arr "" at the origin and dep "" at the end; day, 1 on the start day,
 * the day of arrival, or of departure at the origin; km from the origin; pf, the platform).</li>
 * <li>fares: class to perKm, reservation and superfast charges (rupees); concessions: code to
 * percent off (and minAge where one applies); quotaSurchargePercent: quota to percent added.</li>
 * <li>seatBookings: train, date (start date), class, quota, booked seats.</li>
 * <li>seatAvailability: reservationDays (the advance reservation period), daysPerPage,
 * racBerths (class to RAC berths; none where absent), quotaSeatsPercent (quota to its share of a
 * class's seats). trainTypeGroups: a train type group (ALL_EXP, ALL_PAS) to its types.</li>
 * <li>bookings: pnr, train, date (start date), from, to, class, passengers (booking and current
 * status).</li>
 * <li>cancellations: train, date (start date), type EC (fully) or EPC (partly, with from and
 * to).</li>
 * <li>delays: train, station, minutes: from that stop on, every run is so many minutes later
 * (the minutes of earlier stops add up; less than 0 makes time up).</li>
 * </ul>
 * A date is "yyyy-MM-dd" or a count of days from the server's today: "+0" today, "-1"
 * yesterday, "+3".
 */
public final class Data {

	private static JSONObject root;

	private Data() {
	}

	public static synchronized JSONObject root() {
		if (root == null) {
			try (InputStream in = Data.class.getResourceAsStream("data.json")) {
				root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("railserver/data.json not readable", e);
			}
		}
		return root;
	}

	/** A top-level list, e.g. list("bookings"). */
	public static JSONArray list(String name) throws JSONException {
		return root().getJSONArray(name);
	}

	/** A top-level object, e.g. get("fares"). */
	public static JSONObject get(String name) throws JSONException {
		return root().getJSONObject(name);
	}

	/** The station with this code, or null. */
	public static JSONObject station(String code) throws JSONException {
		return find(list("stations"), "code", code);
	}

	/** The train with this number, or null. */
	public static JSONObject train(String number) throws JSONException {
		return find(list("trains"), "number", number);
	}

	/** The train's stop at this station, or null when the station is not on its route. */
	public static JSONObject stop(JSONObject train, String code) throws JSONException {
		return find(train.getJSONArray("stops"), "stn", code);
	}

	/** The position of the train's stop at this station, or -1. */
	public static int stopIndex(JSONObject train, String code) throws JSONException {
		JSONArray stops = train.getJSONArray("stops");
		for (int i = 0; i < stops.length(); i++) {
			if (stops.getJSONObject(i).getString("stn").equalsIgnoreCase(code == null ? "" : code.trim())) {
				return i;
			}
		}
		return -1;
	}

	/** The first element of the list whose key holds this value (case ignored), or null. */
	public static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			if (value != null && item.optString(key).equalsIgnoreCase(value.trim())) {
				return item;
			}
		}
		return null;
	}

	/** Whether the train leaves its origin on this date. */
	public static boolean runsOn(JSONObject train, LocalDate startDate) throws JSONException {
		String days = train.getString("days");
		return days.equalsIgnoreCase("Daily") || ("," + days + ",").contains("," + dayName(startDate) + ",");
	}

	/** MON..SUN. */
	public static String dayName(LocalDate date) {
		return date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * When a run that left its origin on startDate reaches ("arr") or leaves ("dep") this stop by
	 * the timetable; null where the stop has no such time. A departure earlier than the arrival
	 * falls on the next day.
	 */
	public static LocalDateTime at(LocalDate startDate, JSONObject stop, String arrOrDep) throws JSONException {
		String time = stop.getString(arrOrDep);
		if (time.length() == 0) {
			return null;
		}
		LocalDateTime result = startDate.plusDays(stop.getInt("day") - 1).atTime(LocalTime.parse(time));
		String arr = stop.getString("arr");
		if (arrOrDep.equals("dep") && arr.length() != 0 && LocalTime.parse(time).isBefore(LocalTime.parse(arr))) {
			result = result.plusDays(1);
		}
		return result;
	}

	/** A data file date: "yyyy-MM-dd" or "+N"/"-N" days from today. */
	public static LocalDate date(String value) {
		if (value.startsWith("+") || value.startsWith("-")) {
			return today().plusDays(Long.parseLong(value.substring(1)) * (value.startsWith("-") ? -1 : 1));
		}
		return LocalDate.parse(value);
	}

	/** The server's clock: the system property railserver.now if set, else India's time now. */
	public static LocalDateTime now() {
		String pinned = System.getProperty("railserver.now");
		if (pinned != null && pinned.length() != 0) {
			return LocalDateTime.parse(pinned);
		}
		return LocalDateTime.now(ZoneId.of("Asia/Kolkata"));
	}

	public static LocalDate today() {
		return now().toLocalDate();
	}
}
