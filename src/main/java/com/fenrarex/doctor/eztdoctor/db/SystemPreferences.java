/*
 * Static key-value access to the app-wide SharedPreferences, fetched from BaseApplication on every
 * call. Writers commit synchronously. Readers fall back to false or the empty string when a key is
 * absent.
 */
package com.fenrarex.doctor.eztdoctor.db;

import android.content.SharedPreferences;

import com.fenrarex.doctor.eztdoctor.BaseApplication;

/**
 * 系统配置（保存在BaseApplication的默认SharedPreferences中）
 */
public class SystemPreferences {

	/**
	 * Looked up on each call, so BaseApplication must already exist before any method here runs.
	 */
	private static SharedPreferences getPreferences() {
		return BaseApplication.getInstance().getPreferences();
	}

	/**
	 * 保存布尔值
	 * @param key
	 * @param value
	 */
	public static void save(String key, boolean value) {
		// commit writes to disk before returning, so the value is persisted when the caller
		// continues, at the cost of blocking the calling thread.
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存字符串
	 * @param key
	 * @param value
	 */
	public static void save(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 读取布尔值，没有时为false
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	/**
	 * 读取字符串，没有时为""
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		// An absent key yields "" rather than null. Because SharedPreferences treats putString
		// with null as a removal, a null saved through save also reads back as "".
		return getPreferences().getString(key, "");
	}

	/**
	 * 删除
	 * @param key
	 */
	public static void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
