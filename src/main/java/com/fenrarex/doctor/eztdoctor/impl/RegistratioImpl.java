/*
 * Implements the registration API by turning each call into one asynchronous HTTP request. Every
 * method follows the same path: create a new EztHttp<String>, register a success/error callback,
 * then execute against an EZTConfig endpoint with the caller's params map. On success the raw
 * response string goes to a RegistrationManager parser, and the resulting map or list is passed to
 * the caller's IHttpResult with a HttpParams result code and true. On error the transport message
 * is dropped, and a fixed retry prompt is sent with false and null data. Nothing is stored between
 * calls, so the methods can be called in any order.
 */
package com.fenrarex.doctor.eztdoctor.impl;

import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IRegistrationApi;
import com.fenrarex.doctor.eztdoctor.bean.Dept;
import com.fenrarex.doctor.eztdoctor.bean.Patient;
import com.fenrarex.doctor.eztdoctor.bean.Pool;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.controller.RegistrationManager;
import com.fenrarex.doctor.eztdoctor.utils.http.EztHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so each call's only state is the EztHttp object and callback it creates itself.
 */
public class RegistratioImpl implements IRegistrationApi{

	/* (non-Javadoc)
	 * 获取挂号记录
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getRegRecord(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getRegRecord(HashMap<String, Object> params, final IHttpResult callBack) {
		// A new client per call keeps each callback bound to exactly one request.
		EztHttp<String>eztHttp=new EztHttp<String>();
		// The callback is registered before execute, so it is already in place when the request is
		// started.
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The body string is handed straight to the parser, and whatever map it builds
				// reaches the caller unchanged.
				Map<String, Object> map=RegistrationManager.getRegRecord(b.toString());
				// The success form of result takes three arguments: result code, success flag and
				// data.
				callBack.result(HttpParams.GET_REG_RECORD, true, map);
			}
			
			@Override
			public void onError(String error) {
				// The error string is ignored, so every failure reports the same fixed retry text
				// with null data. Callers must check the boolean before reading the data argument.
				callBack.result(HttpParams.GET_REG_RECORD, false, null, "服务器繁忙，请重试！");
			}
		});
		// Endpoint and result code are paired by name, with GET_REG_RECORD used in both EZTConfig
		// and HttpParams; the other methods follow the same pairing.
		eztHttp.execute(EZTConfig.GET_REG_RECORD, params);
	}

	/* (non-Javadoc)
	 * 获取远程接诊记录
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getTelDocRecord(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getTelDocRecord(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Remote-consultation records get their own parser, but the success and failure
				// handling is the same as getRegRecord.
				Map<String, Object> map=RegistrationManager.getTelDocRecord(b.toString());
				callBack.result(HttpParams.GET_TEL_DOC_RECORD, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_TEL_DOC_RECORD, false, null, "服务器繁忙，请重试！");
			}
		});
		// The params map is sent as given. This method neither adds nor checks keys.
		eztHttp.execute(EZTConfig.GET_TEL_DOC_RECORD, params);
	}

	/* (non-Javadoc)
	 * 获取签到列表
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getCheckinList(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getCheckinList(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// This method delivers an ArrayList<Patient> rather than a Map, so the type of the
				// data argument depends on the result code.
				ArrayList<Patient>pList = RegistrationManager.getCheckinList(b.toString());
				callBack.result(HttpParams.GET_CHECKIN_LIST, true, pList);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_CHECKIN_LIST, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_CHECKIN_LIST, params);
	}

	/* (non-Javadoc)
	 * 获取签到详情
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getCheckinDetails(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getCheckinDetails(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// ynShowDoctor is read from the request map when the response arrives, not when
				// the request is sent, so later edits to that map are seen here. The value goes
				// through toString and then Integer.parseInt: an Integer 1 or the string "1" both
				// give 1. A missing key throws NullPointerException, and a value such as "yes"
				// throws NumberFormatException. Either one is thrown inside onSuccess before
				// callBack.result is reached.
				Map<String, Object> map=RegistrationManager.getCheckinDetails(b.toString(),Integer.parseInt(params.get("ynShowDoctor").toString()));
				callBack.result(HttpParams.GET_CHECKIN_DETAILS, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_CHECKIN_DETAILS, false, null, "服务器繁忙，请重试！");
			}
		});
		// The same params map that supplies ynShowDoctor to the parser is sent as the request
		// body.
		eztHttp.execute(EZTConfig.GET_CHECKIN_DETAILS, params);
	}

	/* (non-Javadoc)
	 * 获取医生加号
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getDocAdd(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getDocAdd(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The add-number response is parsed into a map and delivered under GET_DOC_ADD.
				Map<String, Object> map=RegistrationManager.getDocAdd(b.toString());
				callBack.result(HttpParams.GET_DOC_ADD, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_DOC_ADD, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DOC_ADD, params);
	}

	/* (non-Javadoc)
	 * 获取医生资源池
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getDocPool(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getDocPool(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The resource-pool response becomes a list of Pool objects, not a map.
				ArrayList<Pool>pp=RegistrationManager.getDocPool(b.toString());
				callBack.result(HttpParams.GET_DOC_POOL, true, pp);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_DOC_POOL, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DOC_POOL, params);
	}

	/* (non-Javadoc)
	 * 获取电子病历
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getCheckinHislist(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getCheckinHislist(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The electronic-record history is returned as a map, unlike the check-in list,
				// which is a list.
				Map<String, Object> pMap=RegistrationManager.getCheckinHislist(b.toString());
				callBack.result(HttpParams.GET_CHECKIN_HISLIST, true, pMap);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_CHECKIN_HISLIST, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_CHECKIN_HISLIST, params);
	}

	/* (non-Javadoc)
	 * 获取科室
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getDeptForDoc(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getDeptForDoc(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// Departments come back as an ArrayList<Dept>.
				ArrayList<Dept>deptList = RegistrationManager.getDeptForDoc(b.toString());
				callBack.result(HttpParams.GET_DEPT_FOR_DOC, true, deptList);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_DEPT_FOR_DOC, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DEPT_FOR_DOC, params);
	}

	/* (non-Javadoc)
	 * 接诊
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#EnterQueue(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void EnterQueue(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The interface method is named EnterQueue, but the parser it calls is the
				// lower-case enterQueue.
				Map<String, Object> map=RegistrationManager.enterQueue(b.toString());
				callBack.result(HttpParams.ENTER_QUEUE, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.ENTER_QUEUE, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.ENTER_QUEUE, params);
	}

	/* (non-Javadoc)
	 * 获取资源池号量
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getDocPoolNums(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getDocPoolNums(HashMap<String, Object> params,
		final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// parseDocPool also parses the responses of getDocMonthPool and getDocMonthRate.
				// The three methods differ only in endpoint and result code, so a change to
				// parseDocPool affects all three.
				Map<String, Object> map=RegistrationManager.parseDocPool(b.toString());
				callBack.result(HttpParams.GET_DOC_REMAINNUM, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_DOC_REMAINNUM, false, null, "服务器繁忙，请重试！");
			}
		});
		// The request goes to the GET_DOC_REMAINNUM endpoint and is reported under the same-named
		// HttpParams code.
		eztHttp.execute(EZTConfig.GET_DOC_REMAINNUM, params);
	}

	/* (non-Javadoc)
	 * 获取月出诊率资源池号量
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getDocMonthPool(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getDocMonthPool(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// This is the same parser as getDocPoolNums; only GET_DOC_MONTHNUM marks the
				// result as monthly pool numbers.
				Map<String, Object> map=RegistrationManager.parseDocPool(b.toString());
				callBack.result(HttpParams.GET_DOC_MONTHNUM, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_DOC_MONTHNUM, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DOC_MONTHNUM, params);
	}

	/* (non-Javadoc)
	 * 月出诊率
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getDocMonthRate(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getDocMonthRate(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The month rate is parsed by parseDocPool too, and is told apart only by
				// GET_DOC_MONTHRATE.
				Map<String, Object> map=RegistrationManager.parseDocPool(b.toString());
				callBack.result(HttpParams.GET_DOC_MONTHRATE, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.GET_DOC_MONTHRATE, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DOC_MONTHRATE, params);
	}

	/* (non-Javadoc)
	 * 是否已挂号
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#isReg(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void isReg(HashMap<String, Object> params, final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The registration check is parsed into a map and reported under YN_REG.
				Map<String, Object> map=RegistrationManager.isReg(b.toString());
				callBack.result(HttpParams.YN_REG, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.YN_REG, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.YN_REG, params);
	}

	/* (non-Javadoc)
	 * 挂号确认
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#regConfirm(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void regConfirm(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// The confirmation reply is parsed by regConfirm and delivered under REG_CONFIRM.
				Map<String, Object> map=RegistrationManager.regConfirm(b.toString());
				callBack.result(HttpParams.REG_CONFIRM, true, map);
			}
			
			@Override
			public void onError(String error) {
				callBack.result(HttpParams.REG_CONFIRM, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.REG_CONFIRM, params);
	}

	/* (non-Javadoc)
	 * 获取已挂号记录
	 * @see com.fenrarex.doctor.eztdoctor.api.IRegistrationApi#getRegedRecord(java.util.HashMap, com.fenrarex.doctor.eztdoctor.api.IHttpResult)
	 */
	@Override
	public void getRegedRecord(HashMap<String, Object> params,
			final IHttpResult callBack) {
		EztHttp<String>eztHttp=new EztHttp<String>();
		eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack<String>() {
			
			@Override
			public void onSuccess(String b) {
				// This method uses parseRegRecord instead of getRegRecord, yet sends to the same
				// EZTConfig.GET_REG_RECORD endpoint and reports the same HttpParams.GET_REG_RECORD
				// code. A listener that handles both calls cannot tell their results apart by
				// code.
				Map<String, Object> map=RegistrationManager.parseRegRecord(b.toString());
				callBack.result(HttpParams.GET_REG_RECORD, true, map);
			}
			
			@Override
			public void onError(String error) {
				// The failure result also uses GET_REG_RECORD, so errors from getRegRecord and
				// getRegedRecord look identical.
				callBack.result(HttpParams.GET_REG_RECORD, false, null, "服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_REG_RECORD, params);
	}

}
