// Stand-in for the app's servers: the in-clinic booking endpoints (entering the queue for a slot, whether the registration is done, confirming it).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Entering the queue holds one number of a pool slot (its "used" count goes up) under a new
 * registration id, kept in the "queue" rows in the registrations' format; the check reports a held
 * (or confirmed) registration done; confirming moves it into "registrations" with status 3 (booked).
 */
class BookingEndpoints {

	static final String REG = "/paas/api/v2/register/regRegister";

	static void register(StubServer s) {
		State st = s.state;
		s.post(REG + "/enterQueue.do", r -> enter(st, r));
		s.post(REG + "/ynReg.do", r -> {
			if (st.find("queue", "id", r.p("registerId")) == null && st.find("registrations", "id", r.p("registerId")) == null) {
				return fail("挂号不存在");
			}
			return ok(null);
		});
		s.post(REG + "/confirm.do", r -> {
			JSONArray queue = st.table("queue");
			for (int i = 0; i < queue.length(); i++) {
				JSONObject q = queue.getJSONObject(i);
				if (q.getString("id").equals(String.valueOf(r.p("registerId")).trim())) {
					queue.remove(i);
					st.table("registrations").put(q.put("status", 3));
					return ok(null);
				}
			}
			return fail("挂号不存在或已确认");
		});
	}

	/** Holds a number of slot poolId of schedule pfId for the patient; data is the registration id. */
	static Object enter(State st, StubServer.Request r) throws JSONException {
		JSONObject patient = st.find("patients", "id", r.p("patientId"));
		if (patient == null) {
			return fail("患者不存在");
		}
		if (st.find("doctors", "userId", r.p("operateUserId")) == null) {
			return fail("医生不存在");
		}
		JSONObject pool = st.find("pools", "pfId", r.p("pfId"));
		JSONObject slot = null;
		for (int i = 0; pool != null && i < pool.getJSONArray("slots").length(); i++) {
			if (pool.getJSONArray("slots").getJSONObject(i).getString("poolId").equals(String.valueOf(r.p("poolId")).trim())) {
				slot = pool.getJSONArray("slots").getJSONObject(i);
			}
		}
		if (slot == null || pool.getInt("day") < 0) {
			return fail("该时段不可预约");
		}
		if (slot.getInt("used") >= slot.getInt("total")) {
			return fail("该时段已约满");
		}
		slot.put("used", slot.getInt("used") + 1);
		int id = 0;
		for (String table : new String[] { "registrations", "queue" }) {
			for (JSONObject row : st.rows(table)) {
				id = Math.max(id, row.optInt("id"));
			}
		}
		st.table("queue").put(new JSONObject().put("id", id + 1).put("patientId", patient.getInt("id"))
				.put("doctorId", pool.get("doctorId")).put("deptId", pool.get("deptId")).put("pfId", pool.get("pfId"))
				.put("poolId", slot.get("poolId")).put("day", pool.getInt("day")).put("begin", slot.get("begin"))
				.put("end", slot.get("end")).put("payType", r.i("payWay", 0)).put("orderType", "1".equals(r.p("isFirst")) ? 0 : 1)
				.put("discribe", r.p("demand") == null ? "" : r.p("demand")).put("patientNums", String.valueOf(slot.getInt("used"))));
		return ok(String.valueOf(id + 1));
	}
}
