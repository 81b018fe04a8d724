// Stand-in for the app's servers: the registration endpoints (registration records, number-pool and booking statistics).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * Computed from the seed's "registrations" (a patient booked into a slot of a doctor's pool: day,
 * begin/end, status 3 booked / 6 visited, payType, orderType, discribe, patientNums) and "pools"
 * (per doctor and day, slots with total and used numbers). Dates in and out are yyyy-MM-dd.
 */
class RegistrationEndpoints {

	static final String REGISTER = "/paas/api/v2/register";

	static void register(StubServer s) {
		State st = s.state;
		// The records of the doctor whose account is userId: rstatus -1 (or none) for every status,
		// beginDate/endDate (each optional) bound the day; in time order, paged.
		s.post(REGISTER + "/regRegister/regRecord.do", r -> {
			JSONObject doc = st.find("doctors", "userId", r.p("userId"));
			if (doc == null) {
				return fail("医生不存在");
			}
			String status = r.p("rstatus") == null ? "-1" : r.p("rstatus").trim();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject g : st.where("registrations", "doctorId", doc.get("id"))) {
				String day = State.day(g.optInt("day"));
				if ((status.equals("-1") || status.equals(g.optString("status"))) && within(day, r)) {
					rows.add(g);
				}
			}
			rows.sort((a, b) -> (State.day(a.optInt("day")) + a.optString("begin")).compareTo(State.day(b.optInt("day")) + b.optString("begin")));
			for (int i = 0; i < rows.size(); i++) {
				rows.set(i, record(st, rows.get(i)));
			}
			return ok(page(rows, r));
		});
		// Released (sum of the slots' totals) and remaining numbers per day from startDate to endDate.
		s.post(REGISTER + "/pool/poolNumForDays.do", r -> pools(st, r, 10));
		// The same per month, newest month first.
		s.post(REGISTER + "/pool/poolNumForMonths.do", r -> pools(st, r, 7));
		// Bookings (every registration) and visits (status 6) per month, newest month first.
		s.post(REGISTER + "/pool/registerNumForMonths.do", r -> {
			JSONObject doc = st.find("doctors", "id", r.p("doctorId"));
			if (doc == null) {
				return fail("医生不存在");
			}
			Map<String, int[]> months = new TreeMap<>(Collections.reverseOrder());
			for (JSONObject g : st.where("registrations", "doctorId", doc.get("id"))) {
				int[] n = months.computeIfAbsent(State.day(g.optInt("day")).substring(0, 7), k -> new int[2]);
				n[0]++;
				n[1] += g.optInt("status") == 6 ? 1 : 0;
			}
			return stats(months, r);
		});
	}

	/** Pool numbers of doctorId grouped by the first len characters of the day (10 a day, 7 a month). */
	static Object pools(State st, StubServer.Request r, int len) throws JSONException {
		JSONObject doc = st.find("doctors", "id", r.p("doctorId"));
		if (doc == null) {
			return fail("医生不存在");
		}
		Map<String, int[]> groups = len == 10 ? new TreeMap<>() : new TreeMap<>(Collections.reverseOrder());
		for (JSONObject p : st.where("pools", "doctorId", doc.get("id"))) {
			String day = State.day(p.optInt("day"));
			if (len == 10 && !within(day, r.p("startDate"), r.p("endDate"))) {
				continue;
			}
			int[] n = groups.computeIfAbsent(day.substring(0, len), k -> new int[2]);
			JSONArray slots = p.getJSONArray("slots");
			for (int i = 0; i < slots.length(); i++) {
				n[0] += slots.getJSONObject(i).getInt("total");
				n[1] += slots.getJSONObject(i).getInt("total") - slots.getJSONObject(i).getInt("used");
			}
		}
		return stats(groups, r);
	}

	/** {rows:[{id, regNums, remainNums, regDate}]}, paged; the id is the date's digits. */
	static Object stats(Map<String, int[]> groups, StubServer.Request r) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (Map.Entry<String, int[]> e : groups.entrySet()) {
			rows.add(new JSONObject().put("id", Integer.parseInt(e.getKey().replace("-", "")))
					.put("regNums", e.getValue()[0]).put("remainNums", e.getValue()[1]).put("regDate", e.getKey()));
		}
		return ok(page(rows, r));
	}

	static boolean within(String day, StubServer.Request r) {
		return within(day, r.p("beginDate"), r.p("endDate"));
	}

	static boolean within(String day, String from, String to) {
		return (UserEndpoints.empty(from) || day.compareTo(from.trim()) >= 0)
				&& (UserEndpoints.empty(to) || day.compareTo(to.trim()) <= 0);
	}

	/** A registration as the app reads it, with its patient's name, id card, phone and photo. */
	static JSONObject record(State st, JSONObject g) throws JSONException {
		JSONObject p = st.find("patients", "id", g.opt("patientId"));
		String day = State.day(g.optInt("day"));
		return new JSONObject().put("id", g.get("id")).put("patientId", g.get("patientId"))
				.put("patientName", p == null ? JSONObject.NULL : p.opt("name"))
				.put("idCard", p == null ? JSONObject.NULL : p.opt("idcard"))
				.put("phone", p == null ? JSONObject.NULL : p.opt("mobile"))
				.put("photo", p == null ? JSONObject.NULL : p.opt("headUrl"))
				.put("patientNums", g.opt("patientNums")).put("date", day + " " + g.getString("begin"))
				.put("beginTime", day + " " + g.getString("begin") + ":00").put("endTime", day + " " + g.getString("end") + ":00")
				.put("payType", g.optInt("payType")).put("orderType", g.optInt("orderType"))
				.put("discribe", g.opt("discribe")).put("status", g.optInt("status"));
	}
}
