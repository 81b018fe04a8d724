/*
 * Runs a POST on an AsyncTask background thread and hands the String reply to a callback on the UI
 * thread. The Object arguments are read by position: a URL, a HashMap of form fields, and
 * optionally a String[] of upload keys with a LinkedHashMap of files. When the key array is
 * present HttpConnUtil.uploadFile is used, otherwise HttpConnUtil.doPost.
 */
package com.fenrarex.doctor.eztdoctor.utils.http;

import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 网络交互方式:异步
 * 
 * 
 * <font color="red">提供 String 类型的结果回调 </font>
 */
public class EztHttp<Input> extends AsyncTask<Object, Exception, String> {

	protected OnAsyncCallBack onAsyncCallBack;

	public void setOnAsyncCallBack(OnAsyncCallBack onAsyncCallBack) {
		this.onAsyncCallBack = onAsyncCallBack;
	}

	// 在doInBackground(Params...)方法之前被调用，在UI线程执行
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... param) {
		/**
		 * 传入数据样式 url，param（名称，值）， 文件上传（file key-name，path）
		 * 
		 * input {String url,Map<String,Object> param,String[] key-name
		 * ,Map<String,file> file}
		 */
		HashMap<String, Object> params = (HashMap<String, Object>) param[1];
		String url = param[0].toString();
		String[] fileUrlKeys = null;// 文件上传的 key集
		// With only two arguments, reading param[2] throws ArrayIndexOutOfBoundsException, which
		// is caught so fileUrlKeys stays null and a plain POST runs.
		try {
			fileUrlKeys = (String[]) param[2];
		} catch (Exception e) {
		}
		// 有文件上传关系
		String result = null;
		if (fileUrlKeys != null) {
			LinkedHashMap<String, File> files = (LinkedHashMap<String, File>) param[3];
			result = HttpConnUtil.uploadFile(url, fileUrlKeys, files, params);
		} else {
			result = HttpConnUtil.doPost(url, params);
		}
		return result;
	}

	// 在doInBackground(Params...)方法执行之后被调用，在UI线程执行
	@Override
	protected void onPostExecute(String result) {
		// onAsyncCallBack must be set before the task finishes; a null result goes to onError with
		// null as its argument.
		if (result != null) {
			onAsyncCallBack.onSuccess(result);
		} else {
			onAsyncCallBack.onError(result);
		}
	}

	// 在doInBackground(Params...)方法中调用publishProgress(Progress...)方法之后被调用，在UI线程执行
	@Override
	protected void onProgressUpdate(Exception... values) {
		super.onProgressUpdate(values);
	}

	// 当异步任务被取消的时候被调用，在UI线程执行
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public interface OnAsyncCallBack<T> {
		void onSuccess(T t);

		void onError(T errorMsg);

	}

}
