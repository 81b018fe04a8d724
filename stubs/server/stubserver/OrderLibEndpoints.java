// Stand-in for the app's servers: the order library (open appointment requests, a doctor's number pool, grabbing a request into a slot, the grab history).
package stubserver;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * Requests ("requests": a patient asking a department, or one doctor when doctorId is set, for a
 * number; status 0 open, 1 taken) are open to the doctors of that department. A grab takes one
 * number of a free slot of the doctor's pool (slot used+1), marks the request taken and records a
 * "grabs" row (state 1); a grab of a request already taken is recorded as failed (state 0). A
 * doctor's departments are his own and those of his pools.
 */
class OrderLibEndpoints {

	static final String REG = "/paas/api/v2/register";

	static void register(StubServer s) {
		State st = s.state;
		s.post(REG + "/release/doctor/list.do", r -> {
			JSONObject doc = st.find("doctors", "id", r.p("doctorId"));
			if (doc == null) {
				return fail("医生不存在");
			}
			Set<String> depts = deptIds(st, doc);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject q : st.where("requests", "status", 0)) {
				if (q.isNull("doctorId") ? depts.contains(q.optString("deptId")) : q.optString("doctorId").equals(doc.optString("id"))) {
					rows.add(release(st, q));
				}
			}
			rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
			return ok(page(rows, r));
		});
		s.post(REG + "/release/detail.do", r -> {
			JSONObject q = st.find("requests", "id", r.p("rId"));
			if (q == null) {
				return fail("预约不存在");
			}
			JSONObject data = new JSONObject().put("release", release(st, q));
			JSONObject g = grabShown(st, q);
			if (r.i("ynShowDoctor", 0) == 1 && g != null) {
				JSONObject dept = st.find("depts", "id", deptOf(st, g));
				JSONObject hos = dept == null ? null : st.find("hospitals", "id", dept.get("hospitalId"));
				data.put("releaseDoctor", new JSONObject().put("createTime", State.stamp(g))
						.put("rdRegDate", State.day(g.optInt("regDay"))).put("biginTime", g.optString("begin"))
						.put("endTime", g.optString("end")).put("ehName", hos == null ? null : hos.get("ehName"))
						.put("dptName", dept == null ? null : dept.get("dptName")).put("rdStatus", g.getInt("state")));
			}
			return ok(data);
		});
		s.post(REG + "/pool/getDoctorPoolAndroid.do", r -> {
			List<JSONObject> pools = new ArrayList<>();
			for (JSONObject p : st.where("pools", "doctorId", r.p("doctorid"))) {
				boolean dept = UserEndpoints.empty(r.p("deptid")) || p.optString("deptId").equals(r.p("deptid").trim());
				if (dept && p.optInt("day") >= 0 && p.optInt("day") <= 7) {
					pools.add(p);
				}
			}
			pools.sort((a, b) -> a.optInt("day") - b.optInt("day"));
			JSONArray out = new JSONArray();
			for (JSONObject p : pools) {
				JSONArray times = new JSONArray();
				JSONArray slots = p.getJSONArray("slots");
				for (int i = 0; i < slots.length(); i++) {
					JSONObject t = slots.getJSONObject(i);
					times.put(new JSONObject().put("poolId", t.get("poolId")).put("startDates", t.get("begin"))
							.put("endDates", t.get("end")).put("remains", t.getInt("used") < t.getInt("total")));
				}
				out.put(new JSONObject().put("pfId", p.get("pfId")).put("date", State.day(p.optInt("day")))
						.put("regMark", p.opt("regMark")).put("timeList", times));
			}
			return ok(out);
		});
		s.post(REG + "/release/doctor/add.do", r -> grab(st, r));
		s.post(REG + "/release/doctor/hisList.do", r -> {
			JSONObject doc = st.find("doctors", "id", r.p("doctorId"));
			if (doc == null) {
				return fail("医生不存在");
			}
			int[] counts = new int[3];
			List<JSONObject> rows = State.newestFirst(st.where("grabs", "doctorId", doc.get("id")));
			for (int i = 0; i < rows.size(); i++) {
				JSONObject g = rows.get(i);
				counts[g.getInt("state")]++;
				JSONObject q = st.find("requests", "id", g.get("rId"));
				rows.set(i, release(st, q).put("createTime", State.stamp(g)).put("state", String.valueOf(g.getInt("state")))
						.put("operateTime", State.day(g.optInt("regDay")) + " " + g.optString("begin")));
			}
			return ok(page(rows, r).put("failNum", counts[0]).put("sucNum", counts[1]).put("remindNum", counts[2]));
		});
	}

	/** Takes the chosen slot for the request, after checking the slot is the doctor's, on that date and free. */
	private static Object grab(State st, StubServer.Request r) throws JSONException {
		JSONObject q = st.find("requests", "id", r.p("rId"));
		JSONObject pool = st.find("pools", "pfId", r.p("pfId"));
		if (q == null || pool == null || !pool.optString("doctorId").equals(r.p("doctorId"))
				|| !pool.optString("deptId").equals(r.p("deptId")) || !State.day(pool.optInt("day")).equals(r.p("regDate"))) {
			return fail("所选日期没有该医生的号源");
		}
		JSONObject slot = null;
		JSONArray slots = pool.getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			JSONObject t = slots.getJSONObject(i);
			if (t.optString("poolId").equals(r.p("poolId")) && t.optString("begin").equals(r.p("beginTimeNode"))
					&& t.optString("end").equals(r.p("endTimeNode"))) {
				slot = t;
			}
		}
		if (slot == null) {
			return fail("所选时段与号源不符");
		}
		if (slot.getInt("used") >= slot.getInt("total")) {
			return fail("该时段已约满");
		}
		boolean open = q.optInt("status") == 0;
		st.add("grabs", new JSONObject().put("rId", q.get("id")).put("doctorId", pool.get("doctorId"))
				.put("deptId", pool.get("deptId")).put("pfId", pool.get("pfId")).put("poolId", slot.get("poolId"))
				.put("state", open ? 1 : 0).put("day", 0).put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")))
				.put("regDay", pool.optInt("day")).put("begin", slot.get("begin")).put("end", slot.get("end"))
				.put("remindContent", r.p("remindContent")));
		if (!open) {
			return fail("该预约已被其他医生抢走");
		}
		slot.put("used", slot.getInt("used") + 1);
		q.put("status", 1);
		return ok(null);
	}

	/** The request as the app's Patient: the patient's name, sex, photo and town with the request's fields. */
	private static JSONObject release(State st, JSONObject q) throws JSONException {
		JSONObject p = st.find("patients", "id", q.get("patientId"));
		JSONObject dept = st.find("depts", "id", q.get("deptId"));
		return new JSONObject().put("id", q.get("id")).put("name", p.opt("name")).put("sex", p.optInt("sex"))
				.put("headUrl", p.opt("headUrl")).put("city", p.opt("city")).put("area", p.opt("area"))
				.put("dept", dept == null ? null : dept.get("dptName")).put("mrNum", q.opt("mrNum"))
				.put("expectDate", State.day(q.optInt("expectDay"))).put("illDescribe", q.opt("illDescribe"))
				.put("createTime", State.day(q.optInt("createDay")) + " " + q.optString("createTime") + ":00");
	}

	/** The grab a request's detail shows (the app names no doctor): the one that took it, else the latest. */
	private static JSONObject grabShown(State st, JSONObject q) throws JSONException {
		List<JSONObject> grabs = State.newestFirst(st.where("grabs", "rId", q.get("id")));
		for (JSONObject g : grabs) {
			if (g.getInt("state") != 0) {
				return g;
			}
		}
		return grabs.isEmpty() ? null : grabs.get(0);
	}

	private static Object deptOf(State st, JSONObject grab) throws JSONException {
		if (!grab.isNull("deptId")) {
			return grab.get("deptId");
		}
		JSONObject doc = st.find("doctors", "id", grab.get("doctorId"));
		return doc == null ? null : doc.opt("deptId");
	}

	/** The doctor's own department first, then those of his pools. */
	private static Set<String> deptIds(State st, JSONObject doc) throws JSONException {
		Set<String> ids = new LinkedHashSet<>();
		ids.add(doc.optString("deptId"));
		for (JSONObject p : st.where("pools", "doctorId", doc.get("id"))) {
			ids.add(p.optString("deptId"));
		}
		return ids;
	}
}
