/*
 * Turns any object into JSON text using org.json's wrap.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import org.json.JSONObject;

/**
 * JSON工具
 */
public class JsonUtil {

	/**
	 * 对象转JSON文本，如List&lt;Integer&gt;转为"[3,4]"
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {
		Object json = JSONObject.wrap(object);
		// wrap returns strings as they are, so they are quoted here: abc becomes "abc".
		if (json instanceof String) {
			return JSONObject.quote((String) json);
		}
		return String.valueOf(json);
	}
}
