/*
 * Turns server JSON replies into string-keyed maps for callers. Both static methods read an
 * envelope of a boolean flag and a msg string. When flag is false they return just those two.
 * Otherwise they parse the data value again as a JSON object and copy only the keys that are
 * present and non-null. Any JSONException, from a missing flag or msg, malformed text or a bad
 * array entry, is caught and turned into a new map holding flag false and the exception message.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import com.fenrarex.doctor.eztdoctor.bean.CallTimeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值设置Controller
 *
 */
public class ChargeSettingController {

	/**
	 * 解析充值状态
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static Map<String, Object> parseChargeStatus(String jsonStr) {
		Map<String, Object> returnMap = null;

		try {
			// Created before parsing so the early return for flag false still carries flag and
			// msg.
			returnMap = new HashMap<String, Object>();
			JSONObject json1 = new JSONObject(jsonStr);
			// getBoolean throws when flag is missing or not convertible to a boolean, which sends
			// control to the catch block.
			boolean flag = json1.getBoolean("flag");
			returnMap.put("flag", flag);
			returnMap.put("msg", json1.getString("msg"));

			if (!flag) {
				return returnMap;
			}

			// data is read as text and parsed a second time into an object.
			JSONObject json2 = new JSONObject(json1.getString("data"));

			// isNull is true for a missing key as well as for JSON null, so such values leave the
			// map key unset and get returns null for them.
			if (!json2.isNull("isOpenService")) {
				returnMap.put("isOpenService", json2.getInt("isOpenService"));
			}
			if (!json2.isNull("ynAppointment")) {
				returnMap.put("ynAppointment", json2.getInt("ynAppointment"));
			}
			if (!json2.isNull("ynOnline")) {
				returnMap.put("ynOnline", json2.getInt("ynOnline"));
			}
		} catch (JSONException e) {
			// Replaces the partly filled map, so a reply with flag true but an unparsable data
			// value yields only flag=false and the error message.
			returnMap = new HashMap<String, Object>();
			returnMap.put("flag", false);
			returnMap.put("msg", e.getMessage());
		}

		return returnMap;
	}

	/**
	 * 解析医生电话排期
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static Map<String, Object> parseDPCalltime(String jsonStr) {
		Map<String, Object> returnMap = null;

		try {
			returnMap = new HashMap<String, Object>();
			JSONObject json1 = new JSONObject(jsonStr);
			boolean flag = json1.getBoolean("flag");
			returnMap.put("flag", flag);
			returnMap.put("msg", json1.getString("msg"));

			if (!flag) {
				return returnMap;
			}

			JSONObject json2 = new JSONObject(json1.getString("data"));
			// These locals are shared by both loops; jsonArr0 is reassigned to the second array.
			JSONArray jsonArr0;
			CallTimeList callTimeList;
			JSONObject json3;
			List<CallTimeList> list;
			List<CallTimeList> selectedTimeList;
			int i;
			int j;

			if (!json2.isNull("callScheduleBeans")) {
				jsonArr0 = json2.getJSONArray("callScheduleBeans");
				list = new ArrayList<CallTimeList>();

				// An empty array still stores an empty list under timeList; the key is absent only
				// when callScheduleBeans is missing or null.
				for (i = 0; i < jsonArr0.length(); i++) {
					callTimeList = new CallTimeList();
					json3 = jsonArr0.getJSONObject(i);

					if (!json3.isNull("rsBeginTimeNode")) {
						callTimeList.setBeginTime(json3.getString("rsBeginTimeNode"));
					}

					if (!json3.isNull("rsTimeMark")) {
						callTimeList.setTimeMark(json3.getInt("rsTimeMark"));
					}

					if (!json3.isNull("id")) {
						callTimeList.setId(json3.getInt("id"));
					}

					if (!json3.isNull("serviceId")) {
						callTimeList.setServiceId(json3.getInt("serviceId"));
					}

					list.add(callTimeList);
				}

				returnMap.put("timeList", list);
			}

			// Selected slots also carry rsWeekDay and callScheduleId, and they go under
			// selectedTimeList.
			if (!json2.isNull("callScheduleDoctorBeans")) {
				jsonArr0 = json2.getJSONArray("callScheduleDoctorBeans");
				selectedTimeList = new ArrayList<CallTimeList>();

				for (j = 0; j < jsonArr0.length(); j++) {
					callTimeList = new CallTimeList();
					json3 = jsonArr0.getJSONObject(j);

					if (!json3.isNull("rsBeginTimeNode")) {
						callTimeList.setBeginTime(json3
								.getString("rsBeginTimeNode"));
					}

					if (!json3.isNull("rsTimeMark")) {
						callTimeList.setTimeMark(json3.getInt("rsTimeMark"));
					}

					if (!json3.isNull("rsWeekDay")) {
						callTimeList.setWeek(json3.getInt("rsWeekDay"));
					}

					if (!json3.isNull("id")) {
						callTimeList.setId(json3.getInt("id"));
					}

					if (!json3.isNull("callScheduleId")) {
						callTimeList.setCallScheduleId(json3
								.getInt("callScheduleId"));
					}

					if (!json3.isNull("serviceId")) {
						callTimeList.setServiceId(json3.getInt("serviceId"));
					}

					selectedTimeList.add(callTimeList);
				}

				returnMap.put("selectedTimeList", selectedTimeList);
			}
		} catch (JSONException e) {
			returnMap = new HashMap<String, Object>();
			returnMap.put("flag", false);
			returnMap.put("msg", e.getMessage());
		}

		return returnMap;
	}
}
