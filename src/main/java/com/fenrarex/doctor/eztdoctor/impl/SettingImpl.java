/*
 * Implements the charge-setting API. Each method sends one asynchronous request through a new
 * EztHttp<String> to an EZTConfig endpoint and reports back through IHttpResult under the
 * HttpParams code of the same name. The two queries that return data, service status and callback
 * time, are parsed by ChargeSettingController. The calls that turn phone consultation or free
 * video on or off, and the callback-time setter, go through the generic UserManager.parseHttpJson.
 * Every failure discards the transport error and reports a fixed retry message with null data.
 */
package com.fenrarex.doctor.eztdoctor.impl;

import com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi;
import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.controller.ChargeSettingController;
import com.fenrarex.doctor.eztdoctor.controller.UserManager;
import com.fenrarex.doctor.eztdoctor.utils.http.EztHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so each request's state lives only in the EztHttp object and callback created by
 * that call.
 */
public class SettingImpl implements IChargeSettingApi {

	/* (non-Javadoc)
	 * 开通状态查询
	 * @see com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi#dredgeStatus(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void dredgeStatus(HashMap<String, Object> params,
			final IHttpResult callBack) {
		// A new client per call, with the callback attached before execute starts the request.
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The status query needs its own parser, parseChargeStatus, rather than the
				// generic JSON parse used by the on/off switches.
				Map<String, Object> map=ChargeSettingController.parseChargeStatus(b.toString());
				callBack.result(HttpParams.DREDGE_STATUS, true, map);
			}
			
			@Override
			public void onError(String error) {
				// The transport's error text is dropped, so callers only see false, null data and
				// the fixed retry prompt.
				callBack.result(HttpParams.DREDGE_STATUS, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.DREDGE_STATUS, params);
	}

	/* (non-Javadoc)
	 * 开通电话接诊
	 * @see com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi#dredgeDocPhone(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void dredgeDocPhone(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Enabling phone consultation returns only a generic reply, so the shared
				// UserManager.parseHttpJson is enough here.
				Map<String, Object> map=UserManager.parseHttpJson(b.toString());
				callBack.result(HttpParams.DREDGE_DOCPHONE, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.DREDGE_DOCPHONE, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.DREDGE_DOCPHONE, params);
	}

	/* (non-Javadoc)
	 * 关闭电话接诊
	 * @see com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi#CloseDocPhone(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void CloseDocPhone(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Closing phone consultation uses the same generic parse, and differs from opening
				// it only in endpoint and result code.
				Map<String, Object> map=UserManager.parseHttpJson(b.toString());
				callBack.result(HttpParams.CLOSE_DOCPHONE, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.CLOSE_DOCPHONE, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.CLOSE_DOCPHONE, params);
	}

	/* (non-Javadoc)
	 * 开启医生免费视频
	 * @see com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi#setdpOnline(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void setdpOnline(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Turning free video on is parsed generically and reported under DP_ONLINE.
				Map<String, Object> map=UserManager.parseHttpJson(b.toString());
				callBack.result(HttpParams.DP_ONLINE, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.DP_ONLINE, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.DP_ONLINE, params);
	}

	/* (non-Javadoc)
	 * 关闭医生免费视频
	 * @see com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi#setdpOffline(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void setdpOffline(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Turning free video off mirrors setdpOnline, except for the DP_OFFLINE endpoint
				// and code.
				Map<String, Object> map=UserManager.parseHttpJson(b.toString());
				callBack.result(HttpParams.DP_OFFLINE, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.DP_OFFLINE, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.DP_OFFLINE, params);
	}

	/* (non-Javadoc)
	 * 神正问疹回拨时间查询
	 * @see com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi#dpCallTime(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void dpCallTime(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Reading the callback time uses parseDPCalltime, which is the only other
				// non-generic parser in this class.
				Map<String, Object> map=ChargeSettingController.parseDPCalltime(b.toString());
				callBack.result(HttpParams.DP_CALLTIME, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.DP_CALLTIME, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.DP_CALLTIME, params);
	}

	/* (non-Javadoc)
	 * 神正问疹回拨时间设置
	 * @see com.fenrarex.doctor.eztdoctor.api.IChargeSettingApi#setDPCallTime(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void setDPCallTime(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Saving the callback time needs only the generic reply, unlike the query above
				// it.
				Map<String, Object> map=UserManager.parseHttpJson(b.toString());
				callBack.result(HttpParams.DP_SETTINGTIME, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.DP_SETTINGTIME, false, null, "服务器繁忙，请重试！");
			}
		});
		// The request goes to the DP_SETTINGTIME endpoint, and the result is reported under the
		// matching HttpParams code.
		eztHttp.execute(EZTConfig.DP_SETTINGTIME, params);
	}

}
