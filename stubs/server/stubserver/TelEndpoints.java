// Stand-in for the app's servers: the doctor's phone-consultation records (userRecord.do).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * The seed's "calls" rows (userId of the doctor's account, patientId or none for a caller who is no
 * patient, receivePhone, day offset, begin/end HH:mm, status 0 booked, 4 called, 5 closed, minutes,
 * charge): the page of one status, newest first, optionally within beginDate..endDate (yyyy-MM-dd,
 * both days included), with the total of that status and range.
 */
class TelEndpoints {

	static void register(StubServer s) {
		State st = s.state;
		s.post("/paas/api/v2/callDoctor/patient/ctdCallRecord/userRecord.do", r -> {
			if (st.find("accounts", "id", r.p("userId")) == null) {
				return fail("用户不存在");
			}
			String from = r.p("beginDate"), to = r.p("endDate");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : st.where("calls", "userId", r.p("userId"))) {
				String day = State.day(c.getInt("day"));
				if (String.valueOf(c.getInt("status")).equals(r.p("crStatus"))
						&& (from == null || day.compareTo(from.trim()) >= 0) && (to == null || day.compareTo(to.trim()) <= 0)) {
					rows.add(row(st, c, day));
				}
			}
			rows.sort((a, b) -> b.optString("beginTime").compareTo(a.optString("beginTime")));
			return ok(page(rows, r));
		});
	}

	private static JSONObject row(State st, JSONObject c, String day) throws JSONException {
		JSONObject p = st.find("patients", "id", c.opt("patientId"));
		return new JSONObject().put("id", c.getInt("id"))
				.put("patientName", p == null ? JSONObject.NULL : p.get("name"))
				.put("patientNums", p == null ? JSONObject.NULL : p.get("mrNum"))
				.put("receivePhone", c.get("receivePhone"))
				.put("beginTime", day + " " + c.getString("begin") + ":00")
				.put("endTime", day + " " + c.getString("end") + ":00")
				.put("callStatus", c.getInt("status")).put("callMinute", c.getInt("minutes"))
				.put("eztCurrency", c.getDouble("charge"));
	}
}
