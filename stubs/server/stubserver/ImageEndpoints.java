// Stand-in for the app's servers: the images host (doctor and patient photos, hospital pictures).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.send;

/**
 * A file uploaded earlier is served under its stored name; a name the seed refers to (a doctor's
 * edPic, a patient's headUrl, a hospital's ehLogo or hosView&lt;id&gt;.jpg) gets a small solid
 * PNG whose colour follows from the name; any other name is 404.
 */
class ImageEndpoints {

	static void register(StubServer s) {
		State st = s.state;
		s.get("/images/doctor/ezt/", (ex, name) -> {
			byte[] uploaded = st.files.get(name);
			if (uploaded != null) {
				return send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
			}
			return known(st, name) ? png(ex, name) : send(ex, 404, "text/plain", new byte[0]);
		});
		s.get("/images/hospital/fenrarex2.0/", (ex, name) -> {
			for (JSONObject h : st.rows("hospitals")) {
				if (name.equals("hosView" + h.get("id") + ".jpg")) {
					return png(ex, name);
				}
			}
			return send(ex, 404, "text/plain", new byte[0]);
		});
	}

	static boolean known(State st, String name) throws JSONException {
		return !st.where("doctors", "edPic", name).isEmpty() || !st.where("patients", "headUrl", name).isEmpty()
				|| !st.where("hospitals", "ehLogo", name).isEmpty();
	}

	/** A 48x48 PNG of one colour, taken from the name's hash. */
	static int png(HttpExchange ex, String name) throws IOException {
		int size = 48;
		int h = name.hashCode();
		int rgb = (60 + (h & 0x7f)) << 16 | (60 + (h >> 7 & 0x7f)) << 8 | (60 + (h >> 14 & 0x7f));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return send(ex, 200, "image/png", out.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
