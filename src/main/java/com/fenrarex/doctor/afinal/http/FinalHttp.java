/*
 * Starts each request on its own new thread and returns the handler, so a caller can stop a
 * download. post substitutes empty params when none are given, because HttpHandler serializes
 * params whenever there is no target file.
 */
package com.fenrarex.doctor.afinal.http;

import java.io.File;

/**
 * HTTP 请求入口：每个请求在自己的后台线程里执行，回调投递到主线程(见 HttpHandler)。
 */
public class FinalHttp {

	private static FinalHttp instance;

	/**
	 * Lazily created shared instance; it holds no per-request state.
	 */
	public static synchronized FinalHttp getInstance() {
		if (instance == null) {
			instance = new FinalHttp();
		}
		return instance;
	}

	/** 表单 POST，回复体(String)交给 onSuccess */
	public void post(String url, AjaxParams params, AjaxCallBack<? super String> callBack) {
		start(new HttpHandler<String>(url, params != null ? params : new AjaxParams(), null, false, callBack));
	}

	/**
	 * GET 下载到 target。isResume 且文件已存在时从文件末尾续传(RANGE 头)，
	 * 服务器回 416 表示文件已完整，以 onFailure(t, 416, msg) 报告。
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		return start(new HttpHandler<File>(url, null, new File(target), isResume, callBack));
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		new Thread(handler, "FinalHttp").start();
		return handler;
	}
}
