/*
 * Sends workstation requests: each method gives its parameters to one EZTConfig URL through a new
 * EztHttp instance and reports back through the IHttpResult callback. On success the response is
 * turned into a string, parsed by the matching MobileWorkstationManager method, and delivered as
 * (task ID, true, parsed value). On error the callback gets (task ID, false, null, a fixed retry
 * message). The HttpParams task ID always comes first, so one callback shared by several requests
 * can tell the replies apart.
 */
package com.fenrarex.doctor.eztdoctor.impl;

import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IMobileWorkstationApi;
import com.fenrarex.doctor.eztdoctor.bean.Dept;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.controller.MobileWorkstationManager;
import com.fenrarex.doctor.eztdoctor.utils.http.EztHttp;
import com.fenrarex.doctor.eztdoctor.utils.http.EztHttp.OnAsyncCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MobileWorkstationImpl implements IMobileWorkstationApi {

	@Override
	public void getDeptList(HashMap<String, Object> parms,
			final IHttpResult callBack) {
		// A fresh EztHttp per call keeps each request's listener separate, and the listener is
		// attached before execute so the reply has somewhere to go.
		EztHttp<String> eztHttp = new EztHttp<>();
		eztHttp.setOnAsyncCallBack(new OnAsyncCallBack() {

			@Override
			public void onSuccess(Object obj) {
				ArrayList<Dept> deptList = MobileWorkstationManager
						.getDeptList2(obj.toString());
				// Departments arrive as a list at index 2, and the GET_DEPT_LIST ID lets the
				// caller route them.
				callBack.result(HttpParams.GET_DEPT_LIST, true, deptList);
			}

			@Override
			public void onError(Object error) {
				// The error object itself is not passed on: index 2 is null and the caller gets
				// only the fixed message at index 3.
				callBack.result(HttpParams.GET_DEPT_LIST, false, null,
						"服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DEPT_LIST, parms);
	}

	@Override
	public void getRankingDocList(HashMap<String, Object> parms,
			final IHttpResult callBack) {
		EztHttp<String> eztHttp = new EztHttp<>();
		eztHttp.setOnAsyncCallBack(new OnAsyncCallBack() {

			@Override
			public void onSuccess(Object obj) {
				// Parsed into a list of doctors for the ranking rather than a single record.
				ArrayList<EztDoctor> doc = MobileWorkstationManager
						.getRankDocList(obj.toString());
				callBack.result(HttpParams.GET_RANKING_DOC_LIST, true, doc);
			}

			@Override
			public void onError(Object error) {
				callBack.result(HttpParams.GET_RANKING_DOC_LIST, false, null,
						"服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_RANKING_DOC_LIST, parms);
	}

	@Override
	public void getDocInfo(HashMap<String, Object> parms,
			final IHttpResult callBack) {
		EztHttp<String> eztHttp = new EztHttp<>();
		eztHttp.setOnAsyncCallBack(new OnAsyncCallBack() {

			@Override
			public void onSuccess(Object obj) {
				// Unlike the list calls, this yields a single doctor object at index 2.
				EztDoctor doc = MobileWorkstationManager.getDocInfo(obj.toString());
				callBack.result(HttpParams.GET_DOC_INFO, true, doc);
			}

			@Override
			public void onError(Object error) {
				callBack.result(HttpParams.GET_DOC_INFO, false, null,
						"服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DOC_INFO, parms);
	}

	@Override
	public void getPoolNum(HashMap<String, Object> parms,
			final IHttpResult callBack) {
		EztHttp<String> eztHttp = new EztHttp<>();
		eztHttp.setOnAsyncCallBack(new OnAsyncCallBack() {

			@Override
			public void onSuccess(Object obj) {
				// Parsed into a key-value map rather than a bean list, and the caller reads the
				// entries by key.
				Map<String, Object> map = MobileWorkstationManager
						.getPoolNum(obj.toString());
				callBack.result(HttpParams.GET_POOLNUM, true, map);
			}

			@Override
			public void onError(Object error) {
				callBack.result(HttpParams.GET_POOLNUM, false, null,
						"服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_POOLNUM, parms);
	}

	@Override
	public void getDocNum(HashMap<String, Object> parms,
			final IHttpResult callBack) {
		EztHttp<String> eztHttp = new EztHttp<>();
		eztHttp.setOnAsyncCallBack(new OnAsyncCallBack() {

			@Override
			public void onSuccess(Object obj) {
				Map<String, Object> map = MobileWorkstationManager
						.getDocNum(obj.toString());
				// Same map-shaped reply as getPoolNum, told apart only by the GET_DOC_NUM task ID.
				callBack.result(HttpParams.GET_DOC_NUM, true, map);
			}

			@Override
			public void onError(Object error) {
				callBack.result(HttpParams.GET_DOC_NUM, false, null,
						"服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_DOC_NUM, parms);
	}

	@Override
	public void getLevelDoc(HashMap<String, Object> parms,
			final IHttpResult callBack) {
		EztHttp<String> eztHttp = new EztHttp<>();
		eztHttp.setOnAsyncCallBack(new OnAsyncCallBack() {

			@Override
			public void onSuccess(Object obj) {
				Map<String, Object> map = MobileWorkstationManager
						.getLevelDoc(obj.toString());
				// Also returns a map, tagged GET_LEVEL_DOC.
				callBack.result(HttpParams.GET_LEVEL_DOC, true, map);
			}

			@Override
			public void onError(Object error) {
				callBack.result(HttpParams.GET_LEVEL_DOC, false, null,
						"服务器繁忙，请重试！");
			}
		});
		eztHttp.execute(EZTConfig.GET_LEVEL_DOC, parms);
	}

	@Override
	public void getBigDeptList(HashMap<String, Object> parms,
			final IHttpResult callBack) {
		EztHttp<String> eztHttp = new EztHttp<>();
		eztHttp.setOnAsyncCallBack(new OnAsyncCallBack() {

			@Override
			public void onSuccess(Object obj) {
				ArrayList<Dept> deptList = MobileWorkstationManager
						.getBigDeptList(obj.toString());
				// Top-level departments come back as a Dept list, like getDeptList, but are parsed
				// by a separate method and carry their own task ID.
				callBack.result(HttpParams.GET_BIG_DEPT, true, deptList);
			}

			@Override
			public void onError(Object error) {
				callBack.result(HttpParams.GET_BIG_DEPT, false, null,
						"服务器繁忙，请重试！");
			}
		});
		// Same names are used for the URL constant and the task ID, which keeps each request
		// paired with its reply tag.
		eztHttp.execute(EZTConfig.GET_BIG_DEPT, parms);
	}

}
