/*
 * Runs one HTTP exchange on the thread that calls run. It opens the connection, writes the form
 * body or adds a RANGE header for a resumed download, checks the status, then streams the response
 * into memory or into the target file. Progress, success and failure are each posted to the main
 * thread through mainHandler. stop() can be called from another thread: it sets a volatile flag
 * and disconnects the live connection, and checkStop between steps turns the flag into an
 * IOException.
 */
package com.fenrarex.doctor.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenrarex.doctor.afinal.exception.HttpException;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个请求：表单 POST(params 非空，回复读成 String)或 GET 下载到文件(target 非空)。
 * 在后台线程执行，回调都投递到主线程；stop() 中止请求，并以 errorNo 0 报告 onFailure。
 */
public class HttpHandler<T> implements Runnable {

	private static final String STOP_MSG = "user stop download thread";
	/** 下载进度回调的最小间隔(毫秒) */
	private static final long RATE = 500;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final AjaxParams params;
	private final File target;
	private final boolean isResume;
	private final AjaxCallBack<? super T> callBack;
	private volatile boolean stopped;
	/**
	 * Published so that stop() on another thread can disconnect a request that is blocked while
	 * reading.
	 */
	private volatile HttpURLConnection conn;

	HttpHandler(String url, AjaxParams params, File target, boolean isResume, AjaxCallBack<? super T> callBack) {
		this.url = url;
		this.params = params;
		this.target = target;
		this.isResume = isResume;
		this.callBack = callBack;
	}

	public void stop() {
		stopped = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			conn = c;
			c.setConnectTimeout(EZTConfig.HTTP_TIMEOUT_CONNECTION);
			c.setReadTimeout(EZTConfig.HTTP_SOTIMOUT);
			long current = 0;
			if (target == null) {
				// With no target file the request is a POST, so params must be non-null here.
				byte[] body = params.getParamString().getBytes("UTF-8");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length streaming sends the body without buffering it and sets the
				// Content-Length.
				c.setFixedLengthStreamingMode(body.length);
				OutputStream os = c.getOutputStream();
				os.write(body);
				os.close();
			} else if (isResume && target.exists()) {
				// Example: a file already holding 1000 bytes requests bytes=1000- and counts
				// progress from 1000.
				current = target.length();
				c.setRequestProperty("RANGE", "bytes=" + current + "-");
			}
			checkStop();
			int code = c.getResponseCode();
			// Any status of 300 or above, including 416 for an already complete resumed file, is
			// reported with that code, and nothing is written.
			if (code >= 300) {
				failure(new HttpException(), code, c.getResponseMessage());
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				current = 0;// 服务器不支持续传时从头写
			}
			// The total is the reply length plus what is already on disk. Example: 1000 bytes on
			// disk and a 206 reply of 500 bytes give a total of 1500.
			final long total = c.getContentLength() + current;
			InputStream in = c.getInputStream();
			// The file is appended to only when resuming and the reply is 206; otherwise it is
			// truncated and written from the start.
			OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target, current > 0);
			try {
				byte[] buf = new byte[8192];
				long last = SystemClock.uptimeMillis();
				int n;
				while ((n = in.read(buf)) != -1) {
					checkStop();
					out.write(buf, 0, n);
					current += n;
					// Progress is posted at most once per RATE milliseconds, and only for
					// downloads.
					if (target != null && SystemClock.uptimeMillis() - last >= RATE) {
						last = SystemClock.uptimeMillis();
						loading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			checkStop();
			if (target != null) {
				// A final progress post reports the complete byte count.
				loading(total, current);
			}
			// POST replies are decoded as UTF-8 text; downloads return the target File itself.
			final Object result = target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : target;
			mainHandler.post(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					callBack.onSuccess((T) result);
				}
			});
		} catch (IOException e) {
			// A disconnection by stop() arrives here as an IOException, and the stop flag replaces
			// its message with STOP_MSG.
			failure(e, 0, stopped ? STOP_MSG : e.getMessage());
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private void checkStop() throws IOException {
		if (stopped) {
			throw new IOException(STOP_MSG);
		}
	}

	private void loading(final long count, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void failure(final Throwable t, final int errorNo, final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
