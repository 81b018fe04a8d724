package com.fenrarex.doctor.afinal.http;

/**
 * 请求结果回调，都在主线程调用。
 * onFailure 的 errorNo：HTTP 状态码(>=300 时)，IO 异常或 stop() 时为 0。
 */
public abstract class AjaxCallBack<T> {

	/** 下载进度：count 总字节数，current 已有字节数(续传时含原有部分) */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * Called instead of onSuccess. For a status code of 300 or more, t is an HttpException.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
