// Stand-in for the app's servers (mc, paas and images hosts): a small HTTP server on port 80 of the hosts' address,
// and the same endpoints over HTTPS on port 443 (the key is the JVM's javax.net.ssl.keyStore, made by the build).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the endpoints of the app's three hosts from one {@link State}. Endpoint groups register
 * themselves in {@link #start}: {@link #post} for the /mc and /paas calls (a JSON reply),
 * {@link #get} for the files of the images host.
 */
public class StubServer {

	/** A POST endpoint: returns the reply (a JSONObject, JSONArray or String). */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** A GET path prefix: writes the reply for the rest of the path and returns the status sent. */
	public interface Getter {
		int handle(HttpExchange ex, String rest) throws Exception;
	}

	/** The parameters (query string and form body) and the uploaded files of a request. */
	public static class Request {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();

		public String p(String key) {
			return params.get(key);
		}

		public int i(String key, int def) {
			try {
				return Integer.parseInt(params.get(key).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	// JVM-wide marks: Robolectric loads this class once per sandbox, so statics are not enough.
	private static final String STARTED = "stubserver.started";
	private static final String CODE = "stubserver.code.";
	private static final String VERSION = "stubserver.versionNo";

	private static StubServer running;

	final State state;
	private final Map<String, Handler> posts = new HashMap<>();
	private final Map<String, Getter> gets = new LinkedHashMap<>();

	StubServer(State state) {
		this.state = state;
		UserEndpoints.register(this);
		VersionEndpoints.register(this);
		ImageEndpoints.register(this);
		SettingEndpoints.register(this);
		BookingEndpoints.register(this);
		RegistrationEndpoints.register(this);
		WorkstationEndpoints.register(this);
		OrderLibEndpoints.register(this);
		TelEndpoints.register(this);
	}

	public void post(String path, Handler h) {
		posts.put(path, h);
	}

	public void get(String prefix, Getter g) {
		gets.put(prefix, g);
	}

	/** Starts the server once per JVM, on ports 80 and 443 of the address mc.service.example resolves to. */
	public static synchronized void ensureStarted() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		try {
			StubServer s = new StubServer(State.load());
			InetAddress addr = InetAddress.getByName("mc.service.example");
			HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			for (HttpServer server : new HttpServer[] {http, https}) {
				server.createContext("/", s::serve);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}));
				server.start();
			}
			running = s;
			System.setProperty(STARTED, addr.getHostAddress());
			System.out.println("stub server listening on " + addr.getHostAddress() + ":80 and :443");
		} catch (IOException | JSONException | GeneralSecurityException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** The running state, or null when the server was started from another sandbox. */
	public static State state() {
		return running == null ? null : running.state;
	}

	/** The last SMS code "sent" to a mobile (null if none); works from any sandbox. */
	public static String lastCode(String mobile) {
		return System.getProperty(CODE + mobile);
	}

	static void putCode(String mobile, String code) {
		if (code == null) {
			System.clearProperty(CODE + mobile);
		} else {
			System.setProperty(CODE + mobile, code);
		}
	}

	/** Sets the version number the version info offers (the app's own is 1); works from any sandbox. */
	public static void setOfferedVersion(int versionNo) {
		System.setProperty(VERSION, String.valueOf(versionNo));
	}

	static Integer offeredVersion() {
		String v = System.getProperty(VERSION);
		return v == null ? null : Integer.valueOf(v);
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		Thread.currentThread().join();
	}

	// ---- replies ----

	/** The envelope of a success; both message keys, as the app's parsers read one or the other. */
	public static JSONObject ok(Object data) throws JSONException {
		return envelope(true, "操作成功", data);
	}

	public static JSONObject fail(String msg) throws JSONException {
		return envelope(false, msg, null);
	}

	private static JSONObject envelope(boolean flag, String msg, Object data) throws JSONException {
		return new JSONObject().put("flag", flag).put("detailMsg", msg).put("msg", msg)
				.put("data", data == null ? JSONObject.NULL : data);
	}

	/** {rows, total, page, rowsPerPage}: the requested page (params page, rowsPerPage) of the rows. */
	public static JSONObject page(List<JSONObject> rows, Request r) throws JSONException {
		int per = Math.max(1, r.i("rowsPerPage", 20));
		int page = Math.max(1, r.i("page", 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * per; i < rows.size() && i < page * per; i++) {
			out.put(rows.get(i));
		}
		return new JSONObject().put("rows", out).put("total", rows.size()).put("page", page).put("rowsPerPage", per);
	}

	public static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		return code;
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code;
		try {
			Handler h = posts.get(path);
			Getter g = null;
			String rest = null;
			for (Map.Entry<String, Getter> e : gets.entrySet()) {
				if (path.startsWith(e.getKey())) {
					g = e.getValue();
					rest = path.substring(e.getKey().length());
				}
			}
			if (h != null && path.startsWith("/mc/") && !(ex instanceof HttpsExchange)) {
				// the member centre takes accounts and passwords, over TLS only
				code = send(ex, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
			} else if (h != null) {
				Request r = read(ex);
				Object reply;
				synchronized (state) {
					reply = h.handle(r);
				}
				code = send(ex, 200, "application/json;charset=UTF-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
			} else if (g != null && "GET".equals(ex.getRequestMethod())) {
				synchronized (state) {
					code = g.handle(ex, rest);
				}
			} else {
				code = send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		System.out.println("stub " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + code);
	}

	private static Request read(HttpExchange ex) throws IOException {
		Request r = new Request();
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/form-data") && b >= 0) {
			multipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), r);
		} else {
			form(new String(body, StandardCharsets.ISO_8859_1), r.params);
		}
		return r;
	}

	private static void form(String s, Map<String, String> out) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body: parts with a filename go to files, the others to params. */
	private static void multipart(byte[] body, String boundary, Request r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2; // CRLF before the next boundary
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (name != null && file != null) {
				r.files.put(name, content);
				r.fileNames.put(name, file);
			} else if (name != null) {
				r.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
			if (i < 0) {
				return null;
			}
			i--;
		}
		int from = i + key.length() + 4;
		int to = head.indexOf('"', from);
		return to < 0 ? null : head.substring(from, to);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
