// The local stand-in for the railway enquiry servers and the store page that the app calls: it
// listens on ports 80 (http) and 443 (https, certificate in stubs/server/railserver.p12)
// and answers from data.json (see Data) by lookup and arithmetic on each request's values.
package railserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * A feature's pages live in a class of their own (such as StorePages) whose static register()
 * calls page(host, path, handler) for each HTTP page and service(subService, handler) for each
 * subService of the JSON service; its register() line goes in the list below. Request gives the
 * request's values, Reply makes the answer, Data reads the data file and the clock.
 */
public final class RailServer {

	/** An HTTP page: one host and path. */
	public interface Page {
		Reply serve(Request request) throws Exception;
	}

	/**
	 * One subService of the JSON service; request.param gives the values the app sent. An answer
	 * without AlertMsg gets an empty one.
	 */
	public interface Service {
		JSONObject answer(Request request) throws Exception;
	}

	private static final Map<String, Page> pages = new HashMap<String, Page>();
	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static boolean started;

	/** Each feature's pages and services, one line each. */
	static {
		page("enquiry.indianrail.gov.in", "/crisntes/MobServiceAnd", RailServer::jsonService);
		StorePages.register();
		FarePages.register();
		PnrPages.register();
		SchedulePages.register();
		SpotPages.register();
		SeatPages.register();
		LivePages.register();
	}

	private RailServer() {
	}

	/** Serves the page at this host (lower case, as the app names it) and path (no query). */
	public static void page(String host, String path, Page page) {
		pages.put(host + path, page);
	}

	/** Answers this subService of the JSON service. */
	public static void service(String subService, Service service) {
		services.put(subService, service);
	}

	public static void main(String[] args) throws Exception {
		startIfNotRunning();
		Thread.sleep(Long.MAX_VALUE);
	}

	private static InetAddress address() throws Exception {
		return InetAddress.getByName("enquiry.indianrail.gov.in");
	}

	/**
	 * Listens on ports 80 and 443 of the address the hosts file gives the enquiry host (127.0.0.1),
	 * each unless something already listens there.
	 */
	public static synchronized void startIfNotRunning() {
		if (started) {
			return;
		}
		started = true;
		try {
			if (!listening(80)) {
				listen(new ServerSocket(80, 50, address()));
			}
			if (!listening(443)) {
				listen(sslContext().getServerSocketFactory().createServerSocket(443, 50, address()));
			}
		} catch (Exception e) {
			System.err.println("railserver not started: " + e);
		}
	}

	private static boolean listening(int port) {
		try {
			new Socket(address(), port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("railserver.keystore", "stubs/server/railserver.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** Accepts connections on daemon threads, so the server keeps no JVM alive. */
	private static void listen(ServerSocket serverSocket) {
		daemon(() -> {
			while (true) {
				try {
					Socket socket = serverSocket.accept();
					daemon(() -> exchange(socket));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "railserver");
		thread.setDaemon(true);
		thread.start();
	}

	// A plain HTTP/1.1 exchange, one request a connection. Header names are sent exactly as
	// written: the app matches some of them case by case (Set-Cookie, Content-Encoding).
	private static void exchange(Socket socket) {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String[] requestLine = readLine(in).split(" ");
			Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (String line = readLine(in); line.length() != 0; line = readLine(in)) {
				int colon = line.indexOf(':');
				headers.computeIfAbsent(line.substring(0, colon).trim(), name -> new ArrayList<String>())
						.add(line.substring(colon + 1).trim());
			}
			if (headers.containsKey("Expect")) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			int length = headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length").get(0)) : 0;
			String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
			Reply reply = serve(requestLine[0], requestLine[1], headers, body);

			byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
			StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n");
			head.append("Content-Type: " + reply.contentType + "\r\n");
			if (reply.gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
					gzip.write(bytes);
				}
				bytes = zipped.toByteArray();
				head.append("Content-Encoding: gzip\r\n");
			}
			for (String[] header : reply.headers) {
				head.append(header[0] + ": " + header[1] + "\r\n");
			}
			head.append("Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			// The client went away, or only checked that the port is taken.
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				throw new EOFException();
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static Reply serve(String method, String target, Map<String, List<String>> headers, String body) {
		try {
			URI uri = URI.create(target);
			String host = headers.containsKey("Host") ? headers.get("Host").get(0).replaceFirst(":\\d+$", "").toLowerCase() : "";
			Map<String, String> params = Request.parseForm(uri.getRawQuery(), true, new LinkedHashMap<String, String>());
			if (headers.containsKey("Content-Type") && headers.get("Content-Type").get(0).contains("application/x-www-form-urlencoded")) {
				Request.parseForm(body, true, params);
			}
			Page page = pages.get(host + uri.getPath());
			if (page == null) {
				return Reply.text("Not found: " + host + uri.getPath()).status(404);
			}
			return page.serve(new Request(method, host, uri.getPath(), params, headers, body));
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.text("Server error: " + e).status(500);
		}
	}

	/** Escapes text for HTML. */
	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	// The JSON service. The app posts {"username", "password", "jsonIn"} where jsonIn is
	// "key#b#d#hash#data": data is the hex of the Base64 of the AES/CBC/PKCS5 encryption, with the
	// 16-character key and the protocol's fixed IV, of "service=...&subService=...&name=value...".
	// The answer is {"jsonIn": ...} of the same form, its data the answer's JSON under the same key.

	private static final String IV = "4A33646300B972ED";

	private static Reply jsonService(Request request) throws Exception {
		String[] parts = new JSONObject(request.body).getString("jsonIn").split("#");
		String key = parts[0];
		byte[] encrypted = Base64.getMimeDecoder().decode(hexToBytes(parts[4]));
		String call = new String(aes(Cipher.DECRYPT_MODE, key, encrypted), StandardCharsets.UTF_8);
		// The app joins the values as they are, without URL-encoding.
		Request serviceRequest = request.with(Request.parseForm(call, false, new LinkedHashMap<String, String>()), call);
		String subService = serviceRequest.param("subService");
		Service service = services.get(subService);
		JSONObject answer = service == null
				? new JSONObject().put("AlertMsg", "Service " + subService + " is not available")
				: service.answer(serviceRequest);
		if (!answer.has("AlertMsg")) {
			answer.put("AlertMsg", "");
		}
		encrypted = aes(Cipher.ENCRYPT_MODE, key, answer.toString().getBytes(StandardCharsets.UTF_8));
		parts[4] = bytesToHex(Base64.getEncoder().encode(encrypted));
		return Reply.json(new JSONObject().put("jsonIn", String.join("#", parts)).toString());
	}

	private static byte[] aes(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		return cipher.doFinal(data);
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
