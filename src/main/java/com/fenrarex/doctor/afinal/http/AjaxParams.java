/*
 * Holds form fields in insertion order and serializes them into the UTF-8 form-encoded body that
 * HttpHandler sends for a POST.
 */
package com.fenrarex.doctor.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数，按放入的顺序发送；null 值发送为空串。
 */
public class AjaxParams {

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	/**
	 * Null keys are dropped; putting an existing key replaces its value but keeps its first
	 * position.
	 */
	public void put(String key, String value) {
		if (key != null) {
			urlParams.put(key, value);
		}
	}

	/** application/x-www-form-urlencoded 形式，UTF-8 编码 */
	String getParamString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			// Example: a=1 and then b set to "x y" give a=1&b=x+y.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
