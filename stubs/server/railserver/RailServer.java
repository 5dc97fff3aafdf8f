// The local stand-in for the railway enquiry servers and the store page that the app calls: it
// listens on 127.0.0.1 ports 80 (http) and 443 (https, certificate in stubs/server/railserver.p12)
// and answers from data.json (see Data) by lookup and arithmetic on each request's values.
package railserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
	}

	private RailServer() {
	}

	/** Serves the page at this host (as the app names it) and path (without the query). */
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

	/** Binds ports 80 and 443 of 127.0.0.1, each unless something already listens there. */
	public static synchronized void startIfNotRunning() {
		if (started) {
			return;
		}
		started = true;
		// Threads take their daemon flag from the thread that makes them: started from a daemon
		// thread, the servers' own threads keep no JVM alive.
		Thread starter = new Thread(() -> {
			Executor executor = Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "railserver");
				thread.setDaemon(true);
				return thread;
			});
			try {
				if (!listening(80)) {
					HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
					http.createContext("/", RailServer::handle);
					http.setExecutor(executor);
					http.start();
				}
				if (!listening(443)) {
					HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
					https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
					https.createContext("/", RailServer::handle);
					https.setExecutor(executor);
					https.start();
				}
			} catch (Exception e) {
				System.err.println("railserver not started: " + e);
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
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

	private static void handle(HttpExchange exchange) {
		Reply reply;
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = Request.parseForm(exchange.getRequestURI().getRawQuery(), true, new LinkedHashMap<String, String>());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.contains("application/x-www-form-urlencoded")) {
				Request.parseForm(body, true, params);
			}
			Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), params, exchange.getRequestHeaders(), body);
			Page page = pages.get(host + request.path);
			reply = page == null ? Reply.text("Not found: " + host + request.path).status(404) : page.serve(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.text("Server error: " + e).status(500);
		}
		try {
			byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
			if (reply.gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
					out.write(bytes);
				}
				bytes = zipped.toByteArray();
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			exchange.getResponseHeaders().add("Content-Type", reply.contentType);
			for (String[] header : reply.headers) {
				exchange.getResponseHeaders().add(header[0], header[1]);
			}
			exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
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
		String call = new String(aes(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(hexToBytes(parts[4]))), StandardCharsets.UTF_8);
		// The app joins the values as they are, without URL-encoding.
		Request serviceRequest = request.with(Request.parseForm(call, false, new LinkedHashMap<String, String>()), call);
		String subService = serviceRequest.param("subService");
		Service service = services.get(subService);
		JSONObject answer = service == null ? new JSONObject().put("AlertMsg", "Service " + subService + " is not available") : service.answer(serviceRequest);
		if (!answer.has("AlertMsg")) {
			answer.put("AlertMsg", "");
		}
		byte[] encrypted = aes(Cipher.ENCRYPT_MODE, key, answer.toString().getBytes(StandardCharsets.UTF_8));
		parts[4] = bytesToHex(Base64.getEncoder().encode(encrypted));
		return Reply.json(new JSONObject().put("jsonIn", String.join("#", parts)).toString());
	}

	private static byte[] aes(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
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
