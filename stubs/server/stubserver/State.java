// Stand-in for the app's servers: their data, in memory, seeded from stubs/seed.json.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tables of the seed (JSON arrays of rows, changed in place by the endpoints) and the files
 * uploaded since the start. Dates are kept as day offsets from today ("day" fields) so that the
 * seed's pools and records always fall around the current week. Callers hold the lock (the
 * server runs every handler synchronized on the state).
 * <p>Tables: hospitals, depts, accounts, doctors (see UserEndpoints), patients; pools (pfId per
 * doctor, dept and day, regMark, slots of poolId/begin/end/total/used); requests (a patient asking
 * a dept or doctor for a number: status 0 open, 1 taken); grabs (rId, doctorId, state 0 failed,
 * 1 got it, 2 reminded); registrations (patientId, doctorId, pfId, poolId, day, status 3 booked,
 * 6 visited, payType, orderType, discribe, patientNums); calls (userId of the doctor's account,
 * status 0 booked, 4 called, 5 closed, minutes, charge); callSlots, doctorSlots, phoneServices
 * (by userId); letters, evaluations, coins; dict; the object version.
 */
public class State {

	final JSONObject db;
	final Map<String, byte[]> files = new HashMap<>();

	State(JSONObject seed) {
		db = seed;
	}

	/** Reads the seed: system property stubserver.seed, else stubs/seed.json under the working dir. */
	static State load() throws IOException, JSONException {
		String path = System.getProperty("stubserver.seed", "stubs/seed.json");
		return new State(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
	}

	public JSONArray table(String name) throws JSONException {
		JSONArray a = db.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			db.put(name, a);
		}
		return a;
	}

	public List<JSONObject> rows(String table) throws JSONException {
		JSONArray a = table(table);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** The rows whose field equals the value, compared as text (so 502 matches "502"). */
	public List<JSONObject> where(String table, String key, Object value) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : rows(table)) {
			if (value != null && !row.isNull(key) && String.valueOf(row.get(key)).equals(String.valueOf(value).trim())) {
				out.add(row);
			}
		}
		return out;
	}

	public JSONObject find(String table, String key, Object value) throws JSONException {
		List<JSONObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row with the next free "id" and returns it. */
	public JSONObject add(String table, JSONObject row) throws JSONException {
		int max = 0;
		for (JSONObject r : rows(table)) {
			max = Math.max(max, r.optInt("id"));
		}
		table(table).put(row.put("id", max + 1));
		return row;
	}

	public JSONObject obj(String name) {
		return db.optJSONObject(name);
	}

	/** Today plus the offset, as yyyy-MM-dd. */
	public static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	/** A row's "day" offset and "time" (HH:mm) as yyyy-MM-dd HH:mm:ss. */
	public static String stamp(JSONObject row) {
		return day(row.optInt("day")) + " " + row.optString("time", "00:00") + ":00";
	}

	/** Rows newest first, by their day and time. */
	public static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort((a, b) -> stamp(b).compareTo(stamp(a)));
		return rows;
	}

	/** Keeps a code "sent" by SMS; the test side reads it through StubServer.lastCode. */
	public String sendCode(String mobile) {
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		StubServer.putCode(mobile, code);
		System.out.println("stub SMS to " + mobile + ": code " + code);
		return code;
	}

	public String lastCode(String mobile) {
		return StubServer.lastCode(mobile);
	}
}
