/*
 * Builds HTTP POST bodies in memory and sends them synchronously through HttpURLConnection. doPost
 * encodes a URL-encoded form. uploadFile assembles a multipart/form-data body of text fields
 * followed by file parts. Both hand the bytes to post, which sets timeouts and a fixed length,
 * sends the body and reads the reply as UTF-8. Any exception, and any status outside 200-299, ends
 * as null, so callers cannot tell a network error from a refused request.
 */
package com.fenrarex.doctor.eztdoctor.utils.http;

import com.fenrarex.doctor.eztdoctor.config.EZTConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 同步的 HTTP POST(在 EztHttp 的后台线程里调用)。返回回复体，任何失败(含非 2xx 状态)返回 null。
 */
public class HttpConnUtil {

	/**
	 * Multipart header and delimiter lines must end in CR LF.
	 */
	private static final String CRLF = "\r\n";

	/**
	 * 表单提交，UTF-8 编码，值取 String.valueOf，null 值发送为空串
	 */
	public static String doPost(String url, HashMap<String, Object> params) {
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					// An ampersand goes before every pair except the first. A map of a=1 and
					// b=null gives a=1&b=, in HashMap iteration order.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(text(e.getValue()), "UTF-8"));
				}
			}
			// Encoding the body to bytes first makes its length known for fixed-length streaming.
			return post(url, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * multipart/form-data 上传：params 为文本字段，files 的第 i 个文件用 fileKeys[i] 作字段名，
	 * 文件名取 files 的键
	 */
	public static String uploadFile(String url, String[] fileKeys, LinkedHashMap<String, File> files,
			HashMap<String, Object> params) {
		// The boundary must not occur inside the body; a millisecond timestamp makes it differ
		// between requests made at different times.
		String boundary = "----EztFormBoundary" + System.currentTimeMillis();
		try {
			// The whole body, including every file, is held in memory before sending, so large
			// files cost their full size in RAM.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					partHead(body, boundary, "name=\"" + e.getKey() + "\"", null);
					body.write(text(e.getValue()).getBytes("UTF-8"));
					body.write(CRLF.getBytes("UTF-8"));
				}
			}
			int i = 0;
			// fileKeys is read in the LinkedHashMap's insertion order and needs at least as many
			// entries as files. Too few, or a null files map, throw inside the try and give null.
			for (Map.Entry<String, File> e : files.entrySet()) {
				partHead(body, boundary, "name=\"" + fileKeys[i++] + "\"; filename=\"" + e.getKey() + "\"",
						"application/octet-stream");
				InputStream in = new FileInputStream(e.getValue());
				try {
					copy(in, body);
				} finally {
					// Closing in finally releases the file even when copying fails.
					in.close();
				}
				body.write(CRLF.getBytes("UTF-8"));
			}
			// The closing delimiter, with its trailing double dash, ends the multipart body.
			body.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
			return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null value becomes the empty string, so it is not sent as the text null.
	 */
	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private static void partHead(OutputStream out, String boundary, String disposition, String contentType)
			throws IOException {
		StringBuilder sb = new StringBuilder("--").append(boundary).append(CRLF)
				.append("Content-Disposition: form-data; ").append(disposition).append(CRLF);
		if (contentType != null) {
			sb.append("Content-Type: ").append(contentType).append(CRLF);
		}
		// The extra CR LF leaves the blank line that separates part headers from part content.
		out.write(sb.append(CRLF).toString().getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at end of stream; only the n bytes actually read are written.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static String post(String url, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(EZTConfig.HTTP_TIMEOUT_CONNECTION);
			conn.setReadTimeout(EZTConfig.HTTP_SOTIMOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Fixed-length mode sends a Content-Length header and streams the body without
			// chunking.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any non-2xx code returns null without reading the error body.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				copy(in, reply);
			} finally {
				in.close();
			}
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}
}
