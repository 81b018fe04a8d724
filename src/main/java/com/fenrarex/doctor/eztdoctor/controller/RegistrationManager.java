/*
 * Turns JSON responses for registration records, phone consultations, the appointment pool, order
 * grabbing, schedules and pool statistics into beans and maps. Map-returning methods start from
 * parseResult, which reads flag and detailMsg, then add a list or value when flag is true; on a
 * JSONException they replace everything with failure's {flag:false, msg}. Methods returning lists
 * or details go through ResolveResponse.resolveData and return null when its result has the wrong
 * JSON type or parsing throws. getString and parsePatient are shared, so a missing or null key
 * becomes a null field everywhere.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import com.fenrarex.doctor.eztdoctor.bean.Dept;
import com.fenrarex.doctor.eztdoctor.bean.NumsStats;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.bean.PhoneRecordBean;
import com.fenrarex.doctor.eztdoctor.bean.Pool;
import com.fenrarex.doctor.eztdoctor.bean.PoolTimes;
import com.fenrarex.doctor.eztdoctor.bean.Record_Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂号、预约登记库、电话咨询的返回解析。
 * 返回格式为{flag, detailMsg, data}；返回Map的方法都放"flag"和"msg"(detailMsg，没有时为"")，
 * 解析失败时flag为false、msg为异常信息；返回列表的方法在flag为false或解析失败时返回null。
 */
public class RegistrationManager {

	/**
	 * 挂号记录（regRecord.do）。
	 * 返回：{flag, detailMsg, data:{rows:[{patientId, patientName, patientNums, idCard, phone, photo,
	 * date ("yyyy-MM-dd HH:mm"), beginTime, endTime ("yyyy-MM-dd HH:mm:ss"), payType:int 0自费,
	 * orderType:int 0初诊, discribe}]}}
	 * @return {flag, msg, list:ArrayList&lt;Record_Info&gt;}
	 */
	public static Map<String, Object> getRegRecord(String json) {
		// parseResult catches its own JSONException and puts a Boolean flag on every path, so the
		// cast below always finds a Boolean. The body is parsed a second time here to reach
		// data.rows.
		Map<String, Object> map = parseResult(json);
		try {
			if ((Boolean) map.get("flag")) {
				// A missing data or rows key throws, turning the result into a failure map and
				// dropping the flag and msg already read. For example, {flag:true, data:{}}
				// returns {flag:false, msg:exception text}.
				JSONArray rows = new JSONObject(json).getJSONObject("data").getJSONArray("rows");
				ArrayList<Record_Info> list = new ArrayList<Record_Info>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					Record_Info info = new Record_Info();
					info.setPatientId(getString(row, "patientId"));
					info.setPatientName(getString(row, "patientName"));
					info.setPatientNums(getString(row, "patientNums"));
					info.setIdCard(getString(row, "idCard"));
					info.setPhone(getString(row, "phone"));
					info.setPhoto(getString(row, "photo"));
					info.setDate(getString(row, "date"));
					info.setBeginTime(getString(row, "beginTime"));
					info.setEndTime(getString(row, "endTime"));
					// optInt gives 0 for an absent or non-numeric value, which the bean notes read
					// as self-pay and first visit.
					info.setPayType(row.optInt("payType"));
					info.setOrderType(row.optInt("orderType"));
					info.setDiscribe(getString(row, "discribe"));
					list.add(info);
				}
				// list is present only when flag is true, so callers check flag before reading it.
				map.put("list", list);
			}
		} catch (JSONException e) {
			map = failure(e);
		}
		return map;
	}

	/**
	 * 已挂号记录（与getRegRecord同一接口、同一返回）
	 * @return {flag, msg, list:ArrayList&lt;Record_Info&gt;}
	 */
	public static Map<String, Object> parseRegRecord(String json) {
		// Delegates unchanged, so the output matches getRegRecord exactly.
		return getRegRecord(json);
	}

	/**
	 * 电话咨询记录（userRecord.do）。
	 * 返回：{flag, detailMsg, data:{total:int, rows:[{patientName, patientNums, receivePhone,
	 * beginTime, endTime ("yyyy-MM-dd HH:mm:ss"), callStatus:int, callMinute:int, eztCurrency:number}]}}
	 * @return {flag, msg, list:ArrayList&lt;PhoneRecordBean&gt;, total:Integer（该状态的记录总数）}
	 */
	public static Map<String, Object> getTelDocRecord(String json) {
		// Same flow as getRegRecord: flag comes from parseResult, then data is read from a second
		// parse of the body.
		Map<String, Object> map = parseResult(json);
		try {
			if ((Boolean) map.get("flag")) {
				JSONObject data = new JSONObject(json).getJSONObject("data");
				JSONArray rows = data.getJSONArray("rows");
				ArrayList<PhoneRecordBean> list = new ArrayList<PhoneRecordBean>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					PhoneRecordBean bean = new PhoneRecordBean();
					bean.setPatientName(getString(row, "patientName"));
					bean.setPatientNums(getString(row, "patientNums"));
					bean.setReceivePhone(getString(row, "receivePhone"));
					bean.setBeginTime(getString(row, "beginTime"));
					bean.setEndTime(getString(row, "endTime"));
					bean.setCallStatus(row.optInt("callStatus"));
					// The wire key callMinute maps to call_minute on the bean.
					bean.setCall_minute(row.optInt("callMinute"));
					bean.setEztCurrency(row.optDouble("eztCurrency", 0));
					list.add(bean);
				}
				map.put("list", list);
				// total falls back to the number of parsed rows when absent; for example, 3 rows
				// with no total gives 3. A server total of 40 is kept even when only 10 rows
				// arrive.
				map.put("total", data.optInt("total", list.size()));
			}
		} catch (JSONException e) {
			map = failure(e);
		}
		return map;
	}

	/**
	 * 预约登记库列表（release/doctor/list.do）。
	 * 返回：{flag, detailMsg, data:{rows:[{id, name, sex:int 0男 1女, headUrl, city, area, dept, createTime}]}}
	 * @return 订单列表，失败时为null
	 */
	public static ArrayList<Patient> getCheckinList(String json) {
		try {
			// The result of resolveData must be a JSONObject holding rows. Any other type,
			// including null, fails the instanceof check and falls through to return null.
			Object obj = ResolveResponse.resolveData(json);
			if (obj instanceof JSONObject) {
				return parsePatients(((JSONObject) obj).getJSONArray("rows"));
			}
		} catch (JSONException e) {
			// Errors are only logged; the caller gets null, the same as for a wrong-type result.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 订单详情（release/detail.do）。
	 * 返回：{flag, detailMsg, data:{release:{id, name, sex, headUrl, city, area, dept, mrNum, expectDate,
	 * illDescribe, createTime}, releaseDoctor:{createTime（抢单时间）, rdRegDate, biginTime, endTime,
	 * ehName, dptName, rdStatus:int 0抢失败 1抢成功 2已提醒}}}，releaseDoctor只在ynShowDoctor为1时读取。
	 * @param ynShowDoctor 是否显示抢单医生 1是 0否
	 * @return {patient:Patient, createTime, rdRegDate, biginTime, endTime, ehName, dptName, rdStatus}
	 *         （没有的值不放），失败时为null
	 */
	public static Map<String, Object> getCheckinDetails(String json, int ynShowDoctor) {
		try {
			Object obj = ResolveResponse.resolveData(json);
			if (obj instanceof JSONObject) {
				JSONObject data = (JSONObject) obj;
				Map<String, Object> map = new HashMap<String, Object>();
				// release is required: if it is absent, getJSONObject throws and the whole call
				// returns null, even when releaseDoctor is present.
				map.put("patient", parsePatient(data.getJSONObject("release")));
				// The doctor part is read only when ynShowDoctor is 1 and releaseDoctor exists and
				// is not JSON null; otherwise the map holds only patient.
				if (ynShowDoctor == 1 && !data.isNull("releaseDoctor")) {
					JSONObject doctor = data.getJSONObject("releaseDoctor");
					// Keys are copied under their wire names, including the spelling biginTime,
					// and only when non-null. Callers must therefore handle a null from get; each
					// value is stored through getString, so it is read back as a String.
					String[] keys = { "createTime", "rdRegDate", "biginTime", "endTime", "ehName", "dptName", "rdStatus" };
					for (String key : keys) {
						if (!doctor.isNull(key)) {
							map.put(key, doctor.getString(key));
						}
					}
				}
				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 抢单（release/doctor/add.do）。返回：{flag, detailMsg}
	 * @return {flag, msg}
	 */
	public static Map<String, Object> getDocAdd(String json) {
		// This call only needs flag and msg, so it reuses parseResult directly.
		return parseResult(json);
	}

	/**
	 * 医生可预约的号源（getDoctorPoolAndroid.do）。
	 * 返回：{flag, detailMsg, data:[{pfId, date:"yyyy-MM-dd", regMark, timeList:[{poolId,
	 * startDates:"HH:mm", endDates:"HH:mm", remains:boolean 是否有剩余号}]}]}
	 * @return 排班列表，失败时为null
	 */
	public static ArrayList<Pool> getDocPool(String json) {
		try {
			Object obj = ResolveResponse.resolveData(json);
			// Here data must be a JSONArray of days; a JSONObject result gives null.
			if (obj instanceof JSONArray) {
				JSONArray array = (JSONArray) obj;
				ArrayList<Pool> list = new ArrayList<Pool>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject poolJson = array.getJSONObject(i);
					Pool pool = new Pool();
					pool.setPfId(getString(poolJson, "pfId"));
					pool.setDate(getString(poolJson, "date"));
					pool.setRegMark(getString(poolJson, "regMark"));
					List<PoolTimes> times = new ArrayList<PoolTimes>();
					// optJSONArray returns null for a missing timeList, and the loop condition
					// tests for that, so such a day gets an empty slot list instead of failing.
					JSONArray timeArray = poolJson.optJSONArray("timeList");
					for (int j = 0; timeArray != null && j < timeArray.length(); j++) {
						JSONObject timeJson = timeArray.getJSONObject(j);
						PoolTimes poolTimes = new PoolTimes();
						poolTimes.setPoolId(getString(timeJson, "poolId"));
						poolTimes.setStartDates(getString(timeJson, "startDates"));
						poolTimes.setEndDates(getString(timeJson, "endDates"));
						poolTimes.setRemains(timeJson.optBoolean("remains"));
						times.add(poolTimes);
					}
					pool.setTimeList(times);
					list.add(pool);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 抢单记录（release/doctor/hisList.do）。
	 * 返回：{flag, detailMsg, data:{failNum:int, sucNum:int, remindNum:int, rows:[{id（订单ID）, name,
	 * sex:int, headUrl, createTime, operateTime（提醒就诊时间）, state:"0"抢失败|"1"抢成功|"2"已提醒}]}}
	 * @return {"0":抢失败人数, "1":抢成功人数, "2":已提醒人数, list:ArrayList&lt;Patient&gt;}，失败时为null
	 */
	public static Map<String, Object> getCheckinHislist(String json) {
		try {
			Object obj = ResolveResponse.resolveData(json);
			if (obj instanceof JSONObject) {
				JSONObject data = (JSONObject) obj;
				Map<String, Object> map = new HashMap<String, Object>();
				// optInt turns missing counts into 0. The keys match Patient.state values, so
				// map.get(patient.getState()) gives the count for a row's state.
				map.put("0", data.optInt("failNum"));
				map.put("1", data.optInt("sucNum"));
				map.put("2", data.optInt("remindNum"));
				// A missing rows array throws, and the whole result, counts included, becomes
				// null.
				map.put("list", parsePatients(data.getJSONArray("rows")));
				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 医生所在的科室（与科室列表同一接口eztDept/list.do）。
	 * 返回：{flag, detailMsg, data:[{id, dptName}]}
	 * @return 科室列表，失败时为null
	 */
	public static ArrayList<Dept> getDeptForDoc(String json) {
		// Delegates to MobileWorkstationManager.getDeptList2, so that method's null and error
		// handling apply here.
		return MobileWorkstationManager.getDeptList2(json);
	}

	/**
	 * 提交复诊入队（enterQueue.do）。返回：{flag, detailMsg, data:"registerId"}
	 * @return {flag, msg, data:String registerId（成功时）}
	 */
	public static Map<String, Object> enterQueue(String json) {
		Map<String, Object> map = parseResult(json);
		try {
			if ((Boolean) map.get("flag")) {
				// getString on data: if flag is true but data is absent, this throws and the
				// result becomes {flag:false, msg}.
				map.put("data", new JSONObject(json).getString("data"));
			}
		} catch (JSONException e) {
			map = failure(e);
		}
		return map;
	}

	/**
	 * 号源统计（poolNumForDays.do、poolNumForMonths.do、registerNumForMonths.do）。
	 * 返回：{flag, detailMsg, data:{rows:[{id:int, regNums:int, remainNums:int, regDate}]}}，
	 * regDate按天为"yyyy-MM-dd"，按月为"yyyy-MM"
	 * @return {flag, msg, list:ArrayList&lt;NumsStats&gt;}
	 */
	public static Map<String, Object> parseDocPool(String json) {
		// Shared by the day and month statistics calls. regDate is copied as a String, so its
		// granularity is whatever the endpoint sends.
		Map<String, Object> map = parseResult(json);
		try {
			if ((Boolean) map.get("flag")) {
				JSONArray rows = new JSONObject(json).getJSONObject("data").getJSONArray("rows");
				ArrayList<NumsStats> list = new ArrayList<NumsStats>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					NumsStats nums = new NumsStats();
					// optInt turns an absent id, regNums or remainNums into 0.
					nums.setId(row.optInt("id"));
					nums.setRegNums(row.optInt("regNums"));
					nums.setRemainNums(row.optInt("remainNums"));
					nums.setRegDate(getString(row, "regDate"));
					list.add(nums);
				}
				map.put("list", list);
			}
		} catch (JSONException e) {
			map = failure(e);
		}
		return map;
	}

	/**
	 * 是否已挂上号（ynReg.do）。返回：{flag, detailMsg}，flag为false且detailMsg为空表示仍在排队
	 * @return {flag, msg}
	 */
	public static Map<String, Object> isReg(String json) {
		// Per the endpoint note, a false flag with an empty msg means the request is still queued.
		// parseResult also maps a null detailMsg to "", so callers test flag first and then
		// whether msg is empty.
		return parseResult(json);
	}

	/**
	 * 挂号确认（confirm.do）。返回：{flag, detailMsg}
	 * @return {flag, msg}
	 */
	public static Map<String, Object> regConfirm(String json) {
		return parseResult(json);
	}

	/**
	 * 解析通用部分flag和detailMsg
	 */
	private static Map<String, Object> parseResult(String json) {
		// Both keys are set on success. A non-JSON body or a missing or non-boolean flag ends in
		// the catch, so every path returns a map with a Boolean flag.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jObject = new JSONObject(json);
			map.put("flag", jObject.getBoolean("flag"));
			// An absent or JSON-null detailMsg becomes "", so msg is never null on a successful
			// parse.
			map.put("msg", jObject.isNull("detailMsg") ? "" : jObject.getString("detailMsg"));
		} catch (JSONException e) {
			map = failure(e);
		}
		return map;
	}

	/**
	 * Builds a fresh map and discards anything gathered so far, such as a flag already read or a
	 * partly parsed list.
	 */
	private static Map<String, Object> failure(JSONException e) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", false);
		map.put("msg", e.getMessage());
		return map;
	}

	/**
	 * An element that is not a JSON object throws and aborts the whole list rather than skipping
	 * that element.
	 */
	private static ArrayList<Patient> parsePatients(JSONArray rows) throws JSONException {
		ArrayList<Patient> list = new ArrayList<Patient>();
		for (int i = 0; i < rows.length(); i++) {
			list.add(parsePatient(rows.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * Reads every Patient field even though list rows carry only some of them. Keys a row lacks,
	 * such as mrNum or expectDate, stay null, and sex falls back to 0 via optInt.
	 */
	private static Patient parsePatient(JSONObject json) {
		Patient patient = new Patient();
		patient.setId(getString(json, "id"));
		patient.setName(getString(json, "name"));
		patient.setSex(json.optInt("sex"));
		patient.setHeadUrl(getString(json, "headUrl"));
		patient.setCity(getString(json, "city"));
		patient.setArea(getString(json, "area"));
		patient.setDept(getString(json, "dept"));
		patient.setMrNum(getString(json, "mrNum"));
		patient.setExpectDate(getString(json, "expectDate"));
		patient.setIllDescribe(getString(json, "illDescribe"));
		patient.setCreateTime(getString(json, "createTime"));
		patient.setOperateTime(getString(json, "operateTime"));
		patient.setState(getString(json, "state"));
		return patient;
	}

	/** 取字符串，没有或为null时返回null */
	private static String getString(JSONObject json, String key) {
		// isNull is true both for an absent key and for JSON null, so {"name":null} yields a Java
		// null rather than text. Present numbers come back in string form; for example, 12 becomes
		// "12".
		return json.isNull(key) ? null : json.optString(key);
	}
}
