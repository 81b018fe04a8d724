// Stand-in for the app's servers: the workstation endpoints (departments, doctor ranking, doctor detail, pool numbers, doctor counts).
package stubserver;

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
 * Computed from the seed's hospitals, depts, doctors (only those whose review passed, edaStatus 1,
 * are listed and counted) and pools. The week of a pool count is the seven days from today on; a
 * pool's released numbers are the totals of its slots, the numbers left the totals less the used.
 */
class WorkstationEndpoints {

	static final String MEMBER = UserEndpoints.MEMBER;
	static final String PAAS = "/paas/api/v2";

	static void register(StubServer s) {
		State st = s.state;
		// by hospitalId: the hospital's departments; by doctorId: the doctor's own and those it has pools in
		s.post(MEMBER + "/eztDept/list.do", r -> {
			List<JSONObject> depts = new ArrayList<>();
			if (!UserEndpoints.empty(r.p("hospitalId"))) {
				if (st.find("hospitals", "id", r.p("hospitalId")) == null) {
					return fail("医院不存在");
				}
				depts = st.where("depts", "hospitalId", r.p("hospitalId"));
			} else {
				JSONObject doc = st.find("doctors", "id", r.p("doctorId"));
				if (doc == null) {
					return fail("医生不存在");
				}
				Set<Object> ids = new LinkedHashSet<>();
				ids.add(String.valueOf(doc.opt("deptId")));
				for (JSONObject p : st.where("pools", "doctorId", doc.get("id"))) {
					ids.add(String.valueOf(p.get("deptId")));
				}
				for (Object id : ids) {
					depts.addAll(st.where("depts", "id", id));
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject d : depts) {
				out.put(new JSONObject().put("id", d.get("id")).put("dptName", d.get("dptName")));
			}
			return ok(out);
		});
		s.post(PAAS + "/register/eztDoctor/generalList.do", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject d : doctors(st, r.p("hospitalId"), r.p("deptId"))) {
				JSONObject hos = st.find("hospitals", "id", d.opt("edHospitalId"));
				rows.add(new JSONObject().put("doctorId", d.get("id")).put("edName", d.get("edName"))
						.put("edLevelName", label(st, "doctorLevel", d.opt("edLevel")))
						.put("ehName", hos == null ? JSONObject.NULL : hos.get("ehName"))
						.put("edPic", d.opt("edPic")).put("hospitalId", d.opt("edHospitalId"))
						.put("deptDocId", d.optInt("deptId") * 10000 + d.getInt("id")).put("dptId", d.opt("deptId")));
			}
			return ok(page(rows, r));
		});
		s.post(MEMBER + "/eztDoctor/detail.do", r -> {
			JSONObject d = st.find("doctors", "id", r.p("doctorid"));
			if (d == null) {
				return fail("医生不存在");
			}
			JSONObject dept = st.find("depts", "id", UserEndpoints.empty(r.p("deptid")) ? d.opt("deptId") : r.p("deptid"));
			JSONObject hos = st.find("hospitals", "id", d.opt("edHospitalId"));
			int[] week = week(st, "doctorId", d.get("id"));
			JSONObject bean = new JSONObject().put("id", d.get("id"));
			for (String k : new String[] {"edPic", "edName", "edLevel", "edProfile", "edGoodat", "edCulturalLeave"}) {
				bean.put(k, d.opt(k));
			}
			return ok(new JSONObject().put("doctorBean", bean)
					.put("deptBean", new JSONObject().put("dptName", dept == null ? JSONObject.NULL : dept.get("dptName")))
					.put("hospitalName", hos == null ? JSONObject.NULL : hos.get("ehName"))
					.put("weekRpNum", week[0]).put("rate", week[0] == 0 ? 0 : (week[0] - week[1]) / (double) week[0]));
		});
		s.post(PAAS + "/register/pool/poolNumForLastWeek.do", r -> {
			int[] week;
			if (!UserEndpoints.empty(r.p("doctorId"))) {
				week = week(st, "doctorId", r.p("doctorId"));
			} else if (!UserEndpoints.empty(r.p("deptId"))) {
				week = week(st, "deptId", r.p("deptId"));
			} else if (!UserEndpoints.empty(r.p("hospitalId"))) {
				week = new int[2];
				for (JSONObject dept : st.where("depts", "hospitalId", r.p("hospitalId"))) {
					int[] w = week(st, "deptId", dept.get("id"));
					week[0] += w[0];
					week[1] += w[1];
				}
			} else {
				return fail("参数错误");
			}
			return ok(new JSONObject().put("rpNum", week[0]).put("remainNum", week[1]));
		});
		s.post(MEMBER + "/eztDoctor/sysDoctorStatistics.do", r -> {
			if (st.find("hospitals", "id", r.p("hospitalId")) == null) {
				return fail("医院不存在");
			}
			return ok(doctors(st, r.p("hospitalId"), null).size());
		});
		// doctorLevel codes: 1 chief, 2 deputy chief, 3 attending; the rest are counted as physicians
		s.post(MEMBER + "/eztDoctor/doctorLevelStatistics.do", r -> {
			int[] n = new int[4];
			List<JSONObject> docs = doctors(st, r.p("hospitalId"), r.p("deptId"));
			for (JSONObject d : docs) {
				n[Math.min(Math.max(d.optInt("edLevel", 4), 1), 4) - 1]++;
			}
			return ok(new JSONObject().put("chiefPhysician", n[0]).put("deputyChiefPhysician", n[1])
					.put("attendingPhysician", n[2]).put("physician", n[3]).put("countsician", docs.size()));
		});
	}

	/** The certified doctors of the hospital and of the dept (each if given), by level, then id. */
	static List<JSONObject> doctors(State st, String hospitalId, String deptId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject d : st.where("doctors", "edaStatus", 1)) {
			if ((UserEndpoints.empty(hospitalId) || String.valueOf(d.opt("edHospitalId")).equals(hospitalId.trim()))
					&& (UserEndpoints.empty(deptId) || String.valueOf(d.opt("deptId")).equals(deptId.trim()))) {
				out.add(d);
			}
		}
		out.sort((a, b) -> a.optInt("edLevel", 9) != b.optInt("edLevel", 9) ? a.optInt("edLevel", 9) - b.optInt("edLevel", 9)
				: a.optInt("id") - b.optInt("id"));
		return out;
	}

	/** {released, left} of the pools whose key is the value, over the seven days from today. */
	static int[] week(State st, String key, Object value) throws JSONException {
		int[] n = new int[2];
		for (JSONObject p : st.where("pools", key, value)) {
			if (p.optInt("day") < 0 || p.optInt("day") > 6) {
				continue;
			}
			JSONArray slots = p.getJSONArray("slots");
			for (int i = 0; i < slots.length(); i++) {
				n[0] += slots.getJSONObject(i).getInt("total");
				n[1] += slots.getJSONObject(i).getInt("total") - slots.getJSONObject(i).getInt("used");
			}
		}
		return n;
	}

	/** The dictionary label of a code in the group enName, or null. */
	static Object label(State st, String enName, Object code) throws JSONException {
		JSONObject group = st.find("dict", "enName", enName);
		if (group != null && code != null) {
			JSONArray values = group.getJSONArray("labelValues");
			for (int i = 0; i < values.length(); i++) {
				if (values.getJSONObject(i).getString("value").equals(String.valueOf(code))) {
					return values.getJSONObject(i).getString("label");
				}
			}
		}
		return JSONObject.NULL;
	}
}
