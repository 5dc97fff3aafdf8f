// One request to the railway server, as its pages and JSON services see it.
package railserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class Request {

	public final String method;
	/** The Host header without port, in lower case. */
	public final String host;
	public final String path;
	public final String body;
	private final Map<String, String> params;
	private final Map<String, List<String>> headers;

	Request(String method, String host, String path, Map<String, String> params, Map<String, List<String>> headers, String body) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.params = params;
		this.headers = headers;
		this.body = body;
	}

	/** The same request with the JSON service's values and text. */
	Request with(Map<String, String> params, String body) {
		return new Request(method, host, path, params, headers, body);
	}

	/**
	 * A value of the query string or the posted form (the first one where a name comes twice),
	 * or of the JSON service's request; null when absent.
	 */
	public String param(String name) {
		return params.get(name);
	}

	public Map<String, String> params() {
		return params;
	}

	/** The first header of this name, or null. */
	public String header(String name) {
		return headers.containsKey(name) ? headers.get(name).get(0) : null;
	}

	/** The value of this cookie in the Cookie headers, or null. */
	public String cookie(String name) {
		if (headers.get("Cookie") != null) {
			for (String line : headers.get("Cookie")) {
				for (String pair : line.split(";")) {
					int equals = pair.indexOf('=');
					if (equals > 0 && pair.substring(0, equals).trim().equals(name)) {
						return pair.substring(equals + 1).trim();
					}
				}
			}
		}
		return null;
	}

	public boolean acceptsGzip() {
		String accepted = header("Accept-Encoding");
		return accepted != null && accepted.toLowerCase().contains("gzip");
	}

	/** Parses "a=1&b=2" into a map, URL-decoding names and values when decode is set. */
	static Map<String, String> parseForm(String text, boolean decode, Map<String, String> into) {
		if (text != null && text.length() != 0) {
			for (String pair : text.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				if (decode) {
					name = URLDecoder.decode(name, StandardCharsets.UTF_8);
					value = URLDecoder.decode(value, StandardCharsets.UTF_8);
				}
				into.putIfAbsent(name, value);
			}
		}
		return into;
	}
}
