// Stand-in for the app's servers: the phone-doctor settings (service status, open and close, online and offline, call times).
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * A doctor's phone service is the "phoneServices" row of the account (userId, serviceId,
 * isOpenService, ynOnline, ynAppointment; no row means never opened). Only a doctor whose review
 * passed may open it. The call-time slots are the "callSlots" rows (id, rsBeginTimeNode,
 * rsTimeMark 0-3); a doctor's choice is the "doctorSlots" rows (userId, rsWeekDay, callScheduleId).
 */
class SettingEndpoints {

	static final String CALL = "/paas/api/v2/callDoctor";
	static final String MEMBER = "/mc/api/v2/memberCenter/eztDoctor";

	static void register(StubServer s) {
		State st = s.state;
		s.post(CALL + "/doctor/ctdCallInfo/ynOpen.do", r -> {
			if (st.find("accounts", "id", r.p("userId")) == null) {
				return fail("用户不存在");
			}
			JSONObject svc = st.find("phoneServices", "userId", r.p("userId"));
			return ok(new JSONObject().put("isOpenService", svc == null ? 0 : svc.getInt("isOpenService"))
					.put("ynOnline", svc == null ? 0 : svc.getInt("ynOnline"))
					.put("ynAppointment", svc == null ? 0 : svc.getInt("ynAppointment")));
		});
		s.post(MEMBER + "/openCallDoctorService.do", r -> {
			JSONObject acc = st.find("accounts", "id", r.p("userId"));
			JSONObject doc = acc == null ? null : st.find("doctors", "userId", acc.get("id"));
			if (doc == null || doc.optInt("edaStatus") != 1) {
				return fail("医生认证通过后才能开通电话医生");
			}
			JSONObject svc = st.find("phoneServices", "userId", acc.get("id"));
			if (svc == null) {
				int max = 0;
				for (JSONObject row : st.rows("phoneServices")) {
					max = Math.max(max, row.optInt("serviceId"));
				}
				st.table("phoneServices").put(svc = new JSONObject().put("userId", acc.getInt("id"))
						.put("serviceId", max + 1).put("ynOnline", 0).put("ynAppointment", 1));
			}
			svc.put("isOpenService", 1);
			return ok(null);
		});
		s.post(MEMBER + "/closeCallDoctorService.do", r -> {
			JSONObject svc = openService(st, r);
			if (svc == null) {
				return fail("电话医生服务未开通");
			}
			svc.put("isOpenService", 0).put("ynOnline", 0);
			return ok(null);
		});
		s.post(CALL + "/doctor/ctdCallInfo/online.do", r -> online(st, r, 1));
		s.post(CALL + "/doctor/ctdCallInfo/offline.do", r -> online(st, r, 0));
		s.post(CALL + "/ctdCallSchedule/allList.do", r -> {
			JSONObject svc = openService(st, r);
			int day = r.i("weekDay", 0);
			if (svc == null || day < 1 || day > 7) {
				return fail(svc == null ? "电话医生服务未开通" : "星期错误");
			}
			JSONArray slots = new JSONArray();
			for (JSONObject slot : st.rows("callSlots")) {
				slots.put(new JSONObject(slot.toString()).put("serviceId", svc.get("serviceId")));
			}
			JSONArray chosen = new JSONArray();
			for (JSONObject c : chosen(st, r.p("userId"), day)) {
				JSONObject slot = st.find("callSlots", "id", c.get("callScheduleId"));
				chosen.put(new JSONObject().put("id", c.getInt("id")).put("callScheduleId", c.getInt("callScheduleId"))
						.put("rsWeekDay", day).put("serviceId", svc.get("serviceId"))
						.put("rsBeginTimeNode", slot.get("rsBeginTimeNode")).put("rsTimeMark", slot.get("rsTimeMark")));
			}
			return ok(new JSONObject().put("callScheduleBeans", slots).put("callScheduleDoctorBeans", chosen));
		});
		s.post(CALL + "/ctdCallScheduleDoctor/setUp.do", r -> {
			JSONObject svc = openService(st, r);
			int day = r.i("weekDay", 0);
			if (svc == null || svc.getInt("serviceId") != r.i("serviceId", -1)) {
				return fail("电话医生服务未开通");
			}
			if (day < 1 || day > 7) {
				return fail("星期错误");
			}
			JSONArray ids;
			try {
				ids = new JSONArray(r.p("check"));
			} catch (JSONException | NullPointerException e) {
				return fail("请选择通话时间");
			}
			for (int i = 0; i < ids.length(); i++) {
				if (st.find("callSlots", "id", ids.get(i)) == null) {
					return fail("通话时间不存在");
				}
			}
			List<JSONObject> old = chosen(st, r.p("userId"), day);
			JSONArray all = st.table("doctorSlots");
			for (int i = all.length() - 1; i >= 0; i--) {
				if (old.contains(all.getJSONObject(i))) {
					all.remove(i);
				}
			}
			for (int i = 0; i < ids.length(); i++) {
				st.add("doctorSlots", new JSONObject().put("userId", svc.getInt("userId")).put("rsWeekDay", day)
						.put("callScheduleId", ids.getInt(i)));
			}
			return ok(null);
		});
	}

	/** The account's phone service if it is open, else null. */
	static JSONObject openService(State st, StubServer.Request r) throws JSONException {
		JSONObject svc = st.find("phoneServices", "userId", r.p("userId"));
		return svc == null || svc.getInt("isOpenService") != 1 ? null : svc;
	}

	static Object online(State st, StubServer.Request r, int ynOnline) throws JSONException {
		JSONObject svc = openService(st, r);
		if (svc == null) {
			return fail("电话医生服务未开通");
		}
		svc.put("ynOnline", ynOnline);
		return ok(null);
	}

	/** The doctor's chosen slots of a weekday. */
	static List<JSONObject> chosen(State st, String userId, int day) throws JSONException {
		List<JSONObject> out = st.where("doctorSlots", "userId", userId);
		out.removeIf(c -> c.optInt("rsWeekDay") != day);
		return out;
	}
}
