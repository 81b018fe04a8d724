/*
 * Unwraps a server reply envelope: the reply must be JSON with a boolean "flag", and on success
 * its "data" value is returned as parsed. Empty input, a missing or false flag, and missing data
 * all give Boolean false; malformed text throws JSONException from the JSONObject constructor.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import org.json.JSONException;
import org.json.JSONObject;

/** 解析回参
 */
public class ResolveResponse {

	/**
	 * 返回结果解析
	 * 
	 * @param resStr
	 * @return (flag为false,为boolean类型,不乘棚，直接返回前台false
	 *         为true但data为null即服务器返回data:null也是回false
	 *         ，为true且data不为null,返回Non-Null的data，有几种情况 若是list,封装成JSONArray回去 若是string
	 *         封装为String回去
	 * @throws JSONException
	 */
	public static Object resolveData(String resStr) throws JSONException {

		Object obj = false;

		if (resStr == null || resStr.equals("")) { // 回参为空返回false
			obj = false;
		} else {
			JSONObject jsonObject = new JSONObject(resStr);
			if (jsonObject == null) {
				throw new JSONException("");
			}

			if (!jsonObject.isNull("flag")) {
				boolean flag = jsonObject.getBoolean("flag");
				if (!flag) {
					obj = flag;
				} else { // true时进入

					if (!jsonObject.isNull("data")) {
						// The value keeps its JSON type (object, array, number or string); when
						// its text is empty, e.g. "data":"", the Boolean true of flag is returned
						// instead.
						obj = jsonObject.get("data");
						if (obj == null || obj.toString().equals("")) {
							obj = flag;
						}
					} else {
						obj = false;
					}
				}
			} else {
				obj = false;
			}
		}
		return obj;
	}

}
