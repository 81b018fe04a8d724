// Stand-in for the app's servers: the version info and the APK file it names (on the images host).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.send;

/**
 * The seed's "version" object: the app type it is for, the offered versionNo (a test changes it with
 * StubServer.setOfferedVersion), the notes, publishDay (an offset from today) and the APK's name and
 * size. The reply's data carries url, versionNo, versionName, appProName, publishExplain, publishDate.
 */
class VersionEndpoints {

	static final String APK = "/apk/";

	static void register(StubServer s) {
		State st = s.state;
		s.post("/mc/api/v2/base/eztVersionUpdate/getInfo.do", r -> {
			JSONObject v = st.obj("version");
			if (v == null || !v.getString("type").equals(r.p("type"))) {
				return fail("暂无版本信息");
			}
			int no = versionNo(v);
			return ok(new JSONObject().put("type", v.getString("type")).put("versionNo", no).put("versionName", "V" + no)
					.put("appProName", v.getString("appProName")).put("publishExplain", v.getString("publishExplain"))
					.put("publishDate", State.day(v.getInt("publishDay")))
					.put("url", "http://images.service.example" + APK + apkName(v, no)));
		});
		s.get(APK, (ex, name) -> {
			JSONObject v = st.obj("version");
			if (v == null || !name.equals(apkName(v, versionNo(v)))) {
				return send(ex, 404, "text/plain", new byte[0]);
			}
			return apk(ex, v.getInt("apkSize"), versionNo(v));
		});
	}

	static int versionNo(JSONObject v) throws JSONException {
		Integer offered = StubServer.offeredVersion();
		return offered != null ? offered : v.getInt("versionNo");
	}

	static String apkName(JSONObject v, int no) throws JSONException {
		return v.getString("apk") + "-" + no + ".apk";
	}

	/** Bytes a second the APK is sent at (a mobile link): a download takes a moment, so it can be watched and stopped. */
	static final int RATE = 256 * 1024;

	/** The APK's bytes (a pattern of the given size and version), from the offset of a "Range: bytes=n-" header if any. */
	static int apk(HttpExchange ex, int size, int versionNo) throws IOException {
		byte[] all = new byte[size];
		for (int i = 0; i < size; i++) {
			all[i] = (byte) ((i * 131 + size + versionNo) % 251);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.trim().startsWith("bytes=")) {
			return paced(ex, 200, all);
		}
		long from = Long.parseLong(range.trim().substring(6).split("-")[0].trim());
		if (from >= size) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
			return send(ex, 416, "text/plain", new byte[0]);
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		return paced(ex, 206, Arrays.copyOfRange(all, (int) from, size));
	}

	/** Sends the body in pieces at RATE; a client that goes away ends it. */
	static int paced(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(code, body.length);
		int piece = RATE / 16;
		try (OutputStream out = ex.getResponseBody()) {
			for (int at = 0; at < body.length; at += piece) {
				out.write(body, at, Math.min(piece, body.length - at));
				out.flush();
				Thread.sleep(1000 / 16);
			}
		} catch (IOException | InterruptedException e) {
			// the client stopped the download
		}
		return code;
	}
}
