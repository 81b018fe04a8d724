/*
 * Checks for a newer app version by posting the given AjaxParams to the EZTConfig.SOFT_VERSION
 * endpoint through the shared FinalHttp instance. The reply is parsed with
 * VersionManager.parseVersion and reported through IHttpResult under HttpParams.SOFT_VERSION.
 */
package com.fenrarex.doctor.eztdoctor.impl;

import com.fenrarex.doctor.afinal.http.AjaxCallBack;
import com.fenrarex.doctor.afinal.http.AjaxParams;
import com.fenrarex.doctor.afinal.http.FinalHttp;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.controller.VersionManager;

import java.util.Map;

/**
 * 软件更新检测升级
 *
 */
public class SoftUpdateImpl {

	
	/**获取软件版本信息*/
	public void getSoftVersion(AjaxParams params,final IHttpResult callback){
		FinalHttp http = FinalHttp.getInstance();
		http.post(EZTConfig.SOFT_VERSION, params,new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The base handler runs first, before the caller is notified.
				super.onFailure(t, errorNo, strMsg);
				// Unlike the other impls, failure passes the transport message strMsg as the third
				// argument instead of null data plus a fixed prompt.
				callback.result(HttpParams.SOFT_VERSION, false, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The reply object is turned into a string before parsing, because parseVersion
				// takes text.
				Map<String, Object> map = VersionManager.parseVersion(t.toString());
				callback.result(HttpParams.SOFT_VERSION, true, map);
			}

		});
	}
}
