// Stand-in for the app's servers: the user endpoints (sign-in, sign-up, password reset and change, certification, dictionary, letters, evaluations, coins).
package stubserver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * Accounts are the seed's "accounts" rows (the userbean's keys: id, euMobile, euNumber, euPassword
 * as lowercase MD5 hex, euNickName, euCategory 11 signed up / 12 certified). A certified or
 * certifying account has a "doctors" row with userId = the account id, whose ed* keys are the
 * login's doctorBean, edaStatus its review state (1 passed, 2 pending, 3 refused), edHospitalId and
 * deptId its hospital and department.
 */
class UserEndpoints {

	static final String MC = "/mc/api/v2";
	static final String MEMBER = MC + "/memberCenter";

	static void register(StubServer s) {
		State st = s.state;
		s.post(MC + "/eztDoctor/login.do", r -> login(st, r));
		s.post(MC + "/login/mobile/setClientid.do", r -> {
			JSONObject acc = st.find("accounts", "id", r.p("userid"));
			if (acc == null) {
				return fail("用户不存在");
			}
			acc.put("cid", r.p("cid"));
			return ok(null);
		});
		s.post(MEMBER + "/eztUser/sendRegisterSms.do", r -> {
			if (empty(r.p("mobile"))) {
				return fail("请输入手机号");
			}
			if (st.find("accounts", "euMobile", r.p("mobile")) != null) {
				return fail("该手机号已注册");
			}
			st.sendCode(r.p("mobile"));
			return ok(null);
		});
		s.post(MEMBER + "/eztDoctor/regDoctorfStep.do", r -> signUp(st, r));
		s.post(MEMBER + "/eztUser/sendSmsforFb.do", r -> {
			JSONObject acc = st.find("accounts", "euMobile", r.p("mobile"));
			if (acc == null) {
				return fail("该手机号未注册");
			}
			st.sendCode(r.p("mobile"));
			return ok(acc.getInt("id"));
		});
		s.post(MEMBER + "/eztUser/mobileActivationforFb.do", r -> {
			JSONObject acc = st.find("accounts", "id", r.p("userId"));
			if (acc == null || r.p("checkCode") == null || !r.p("checkCode").trim().equals(st.lastCode(acc.getString("euMobile")))) {
				return fail("验证码错误");
			}
			StubServer.putCode(acc.getString("euMobile"), null);
			acc.put("resetAllowed", true);
			return ok(null);
		});
		s.post(MEMBER + "/eztDoctor/backPassword.do", r -> {
			JSONObject acc = st.find("accounts", "id", r.p("userid"));
			String oldPassword = r.p("oldPassword");
			if (acc == null || oldPassword == null && !acc.optBoolean("resetAllowed")) {
				return fail("请先验证手机号");
			}
			if (oldPassword != null && !oldPassword.trim().equalsIgnoreCase(acc.getString("euPassword"))) {
				return fail("原密码错误");
			}
			if (empty(r.p("password")) || !r.p("password").equals(r.p("confirmPassword"))) {
				return fail("两次输入的密码不一致");
			}
			acc.put("euPassword", r.p("password").toLowerCase());
			acc.remove("resetAllowed");
			return ok(null);
		});
		s.post(MEMBER + "/eztDoctor/validateCard.do", r -> {
			if (empty(r.p("pid"))) {
				return fail("请输入身份证号");
			}
			for (JSONObject d : st.where("doctors", "edIdcard", r.p("pid"))) {
				if (d.optInt("edaStatus") != 3) {
					return fail("该身份证号已被使用");
				}
			}
			return ok(null);
		});
		s.post(MEMBER + "/eztDoctor/regDoctorStep.do", r -> docInfo(st, r));
		s.post(MEMBER + "/eztDoctor/picDoctorUploads.do", r -> photos(st, r));
		s.post(MC + "/base/dictConstant/list.do", r -> st.table("dict"));
		s.post(MEMBER + "/eztThankNote/thankNoteDoctorList.do", r -> {
			JSONObject doc = doctorOf(st, r);
			if (doc == null) {
				return fail("医生不存在");
			}
			List<JSONObject> rows = State.newestFirst(st.where("letters", "doctorId", doc.get("id")));
			for (int i = 0; i < rows.size(); i++) {
				JSONObject l = rows.get(i);
				rows.set(i, new JSONObject().put("id", l.getInt("id")).put("userId", l.getInt("patientId"))
						.put("doctorId", l.getInt("doctorId")).put("tnContent", l.getString("tnContent"))
						.put("tnSignature", l.getString("tnSignature")).put("createtime", State.stamp(l)));
			}
			return ok(page(rows, r));
		});
		s.post(MEMBER + "/eztAfterEvaluation/afterEvaluationDoctorList.do", r -> {
			JSONObject doc = doctorOf(st, r);
			if (doc == null) {
				return fail("医生不存在");
			}
			List<JSONObject> rows = State.newestFirst(st.where("evaluations", "doctorId", doc.get("id")));
			for (int i = 0; i < rows.size(); i++) {
				JSONObject e = rows.get(i);
				JSONObject p = st.find("patients", "id", e.opt("patientId"));
				rows.set(i, new JSONObject()
						.put("eztPatientBean", p == null ? JSONObject.NULL : new JSONObject().put("id", p.get("id")).put("epName", p.get("name")))
						.put("eztAfterEvaluationBean", new JSONObject().put("aeStars", e.get("aeStars"))
								.put("aeEffectStars", e.get("aeEffectStars")).put("aeServiceStars", e.get("aeServiceStars"))
								.put("aeContent", e.get("aeContent")).put("createtime", State.stamp(e))));
			}
			return ok(page(rows, r));
		});
		s.post(MC + "/trading/traPrepaid/getCurrencyRecord.do", r -> {
			if (st.find("accounts", "id", r.p("userId")) == null) {
				return fail("用户不存在");
			}
			List<JSONObject> rows = State.newestFirst(st.where("coins", "userId", r.p("userId")));
			for (int i = 0; i < rows.size(); i++) {
				JSONObject c = rows.get(i);
				rows.set(i, new JSONObject().put("traCurrencyRecordBean", new JSONObject().put("id", c.getInt("id"))
						.put("crEztCurrency", c.getDouble("crEztCurrency")).put("createTime", State.stamp(c))
						.put("sourceType", c.getInt("sourceType")).put("isIncomeExpenditure", c.getInt("isIncomeExpenditure"))));
			}
			return ok(page(rows, r));
		});
		s.post(MEMBER + "/eztUser/getUserAccount.do", r -> {
			if (st.find("accounts", "id", r.p("userId")) == null) {
				return fail("用户不存在");
			}
			return ok(new JSONObject().put("userId", Integer.parseInt(r.p("userId").trim()))
					.put("uaEztCurrencyRemain", balance(st, r.p("userId"))));
		});
	}

	/** The coin balance: income records (isIncomeExpenditure 1) less spending (2). */
	static double balance(State st, Object userId) throws JSONException {
		double sum = 0;
		for (JSONObject c : st.where("coins", "userId", userId)) {
			sum += c.getInt("isIncomeExpenditure") == 1 ? c.getDouble("crEztCurrency") : -c.getDouble("crEztCurrency");
		}
		return sum;
	}

	static Object login(State st, StubServer.Request r) throws JSONException {
		String name = r.p("username");
		String pw = r.p("password");
		JSONObject acc = st.find("accounts", "euMobile", name);
		if (acc == null) {
			acc = st.find("accounts", "euNumber", name);
		}
		if (acc == null || pw == null || !pw.trim().equalsIgnoreCase(acc.getString("euPassword"))) {
			return fail("用户名或密码错误");
		}
		JSONObject data = new JSONObject().put("userbean", new JSONObject().put("id", acc.getInt("id"))
				.put("euCategory", acc.getInt("euCategory")).put("euNumber", acc.getString("euNumber"))
				.put("euPassword", acc.getString("euPassword")).put("euMobile", acc.getString("euMobile"))
				.put("euNickName", acc.optString("euNickName")));
		JSONObject doc = st.find("doctors", "userId", acc.get("id"));
		if (doc != null) {
			JSONObject bean = new JSONObject().put("id", doc.get("id"));
			for (java.util.Iterator<String> it = doc.keys(); it.hasNext();) {
				String k = it.next();
				if (k.startsWith("ed") && !k.equals("edaStatus")) {
					bean.put(k, doc.get(k));
				}
			}
			data.put("edaStatus", doc.optInt("edaStatus", 2)).put("doctorBean", bean);
			JSONObject hos = st.find("hospitals", "id", doc.opt("edHospitalId"));
			if (hos != null) {
				data.put("hospitalBean", hos);
			}
			JSONObject dept = st.find("depts", "id", doc.opt("deptId"));
			if (dept != null) {
				data.put("deptBean", new JSONObject().put("id", dept.get("id")).put("dptName", dept.get("dptName")));
			}
		}
		return ok(data);
	}

	static Object signUp(State st, StubServer.Request r) throws JSONException {
		String mobile = r.p("mobile");
		if (empty(mobile) || st.find("accounts", "euMobile", mobile) != null) {
			return fail("该手机号已注册");
		}
		if (r.p("vcode") == null || !r.p("vcode").trim().equals(st.lastCode(mobile))) {
			return fail("验证码错误");
		}
		if (empty(r.p("password")) || !r.p("password").equals(r.p("confirmPassword"))) {
			return fail("两次输入的密码不一致");
		}
		StubServer.putCode(mobile, null);
		JSONObject acc = st.add("accounts", new JSONObject().put("euMobile", mobile)
				.put("euPassword", r.p("password").toLowerCase()).put("euNickName", mobile).put("euCategory", 11));
		acc.put("euNumber", "ezt" + acc.getInt("id"));
		return ok(new JSONObject().put("id", acc.getInt("id")));
	}

	/** Certification data: every parameter is kept on the account's doctor, whose review goes to pending. */
	static Object docInfo(State st, StubServer.Request r) throws JSONException {
		JSONObject acc = st.find("accounts", "id", r.p("userId"));
		if (acc == null) {
			return fail("用户不存在");
		}
		JSONObject doc = st.find("doctors", "userId", acc.get("id"));
		if (doc == null) {
			doc = st.add("doctors", new JSONObject().put("userId", acc.getInt("id")));
		}
		for (String k : r.params.keySet()) {
			if (!k.equals("userId")) {
				doc.put(k, r.params.get(k));
			}
		}
		// The hospital and department named (ehName, dptName) become the doctor's, as the sign-in shows them.
		doc.remove("edHospitalId");
		doc.remove("deptId");
		JSONObject hos = st.find("hospitals", "ehName", r.p("ehName"));
		if (hos != null) {
			doc.put("edHospitalId", hos.get("id"));
			for (JSONObject d : st.where("depts", "hospitalId", hos.get("id"))) {
				if (d.getString("dptName").equals(r.p("dptName"))) {
					doc.put("deptId", d.get("id"));
				}
			}
		}
		JSONObject pics = acc.optJSONObject("photos");
		if (!doc.has("edPic") && pics != null && pics.has("daPic")) {
			doc.put("edPic", pics.get("daPic"));
		}
		doc.put("edaStatus", 2);
		return ok(null);
	}

	/** Identity photos: each file is kept under a new name that the images host serves back. */
	static Object photos(State st, StubServer.Request r) throws JSONException {
		JSONObject acc = st.find("accounts", "id", r.p("userId"));
		if (acc == null) {
			return fail("用户不存在");
		}
		if (r.files.isEmpty()) {
			return fail("请上传照片");
		}
		JSONObject pics = acc.optJSONObject("photos");
		if (pics == null) {
			acc.put("photos", pics = new JSONObject());
		}
		for (String field : r.files.keySet()) {
			String file = r.fileNames.get(field);
			int dot = file.lastIndexOf('.');
			String stored = field + "_" + acc.getInt("id") + (dot < 0 ? ".jpg" : file.substring(dot));
			st.files.put(stored, r.files.get(field));
			pics.put(field, stored);
		}
		JSONObject doc = st.find("doctors", "userId", acc.get("id"));
		if (doc != null && pics.has("daPic")) {
			doc.put("edPic", pics.get("daPic"));
		}
		return ok(null);
	}

	/** The doctor named by doctorId, else the doctor of the account userId. */
	static JSONObject doctorOf(State st, StubServer.Request r) throws JSONException {
		if (!empty(r.p("doctorId"))) {
			return st.find("doctors", "id", r.p("doctorId"));
		}
		return st.find("doctors", "userId", r.p("userId"));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
