/*
 * Turns the JSON reply of the version check into a map of flag, msg and, on success, a
 * SoftVersion. It also reads the installed versionCode, which is compared with that SoftVersion's
 * versionNum. Both methods are static and keep no state.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenrarex.doctor.eztdoctor.bean.SoftVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件版本
 */
public class VersionManager {

	/**
	 * 解析版本信息（eztVersionUpdate/getInfo.do）。
	 * 返回：{flag, detailMsg, data:{url（安装包地址）, versionNo:int（版本号，与versionCode比较）,
	 * versionName（版本名称）, publishExplain（更新说明，"#"表示换行）, publishDate（发布时间）}}
	 * @return {flag, msg, version:SoftVersion（成功时）}；解析失败时flag为false、msg为异常信息
	 */
	public static Map<String, Object> parseVersion(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jObject = new JSONObject(json);
			boolean flag = jObject.getBoolean("flag");
			map.put("flag", flag);
			// A JSON null detailMsg becomes "", so msg is never the text of a JSON null.
			map.put("msg", jObject.isNull("detailMsg") ? "" : jObject.getString("detailMsg"));
			if (flag) {
				JSONObject data = jObject.getJSONObject("data");
				SoftVersion version = new SoftVersion();
				// url and versionNo are required: if either is missing or versionNo is not
				// numeric, a JSONException is thrown. The other fields use optString and fall back
				// to "".
				version.setUrl(data.getString("url"));
				version.setVersionNum(data.getInt("versionNo"));
				version.setVersionName(data.optString("versionName"));
				version.setContent(data.optString("publishExplain"));
				version.setTime(data.optString("publishDate"));
				map.put("version", version);
			}
		} catch (JSONException e) {
			// A fresh map drops any flag or msg already put before the failure, so the result
			// describes only the parse error.
			map = new HashMap<String, Object>();
			map.put("flag", false);
			map.put("msg", e.getMessage());
		}
		return map;
	}

	/**
	 * 当前安装的版本号(versionCode)
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package lookup fails.
			return 0;
		}
	}
}
