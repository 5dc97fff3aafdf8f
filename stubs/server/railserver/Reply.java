// One answer of the railway server: status, content type, headers and body.
package railserver;

import java.util.ArrayList;
import java.util.List;

public final class Reply {

	int status = 200;
	final String contentType;
	final String body;
	final List<String[]> headers = new ArrayList<String[]>();
	boolean gzip;

	private Reply(String contentType, String body) {
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply html(String body) {
		return new Reply("text/html; charset=UTF-8", body);
	}

	public static Reply text(String body) {
		return new Reply("text/plain; charset=UTF-8", body);
	}

	public static Reply json(String body) {
		return new Reply("application/json; charset=UTF-8", body);
	}

	public Reply status(int status) {
		this.status = status;
		return this;
	}

	public Reply header(String name, String value) {
		headers.add(new String[] { name, value });
		return this;
	}

	public Reply cookie(String name, String value) {
		return header("Set-Cookie", name + "=" + value + "; Path=/");
	}

	/** Sends the body gzipped (Content-Encoding: gzip) when set. */
	public Reply gzip(boolean gzip) {
		this.gzip = gzip;
		return this;
	}
}
