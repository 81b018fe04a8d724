/*
 * Loads images from URLs on a small thread pool and hands each result back to the main thread,
 * where it is cached by URL and shown. display checks the in-memory cache first, records the
 * view's latest URL in pending, then queues a download. The posted callback shows the result only
 * if that URL is still the view's latest request. display and the posted callbacks read and write
 * cache and pending on the main thread.
 */
package com.fenrarex.doctor.afinal.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.fenrarex.doctor.eztdoctor.config.EZTConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片显示：后台线程 GET 下载并解码，回到主线程设到 ImageView(其他 View 设为背景)；
 * 解码后的图片放在内存缓存里。display 须在主线程调用。
 */
public class FinalBitmap {

	private static FinalBitmap instance;

	/**
	 * Capacity is one eighth of the heap limit in bytes, and sizeOf charges each bitmap its pixel
	 * bytes with a floor of 1. Example: a 100×50 ARGB_8888 bitmap has 400 row bytes, so it costs
	 * 400 × 50 = 20000.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(value.getRowBytes() * value.getHeight(), 1);
		}
	};
	/** 每个 View 最后一次要显示的地址，列表复用 View 时丢弃过时的结果 */
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	/**
	 * Three workers bound the number of concurrent downloads; further requests wait in the
	 * executor's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Lazily creates one shared instance; the Context argument is not kept.
	 */
	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void display(final View imageView, final String url, Bitmap loadingBitmap, final Bitmap loadFailBitmap) {
		if (imageView == null || url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			// A cache hit clears any pending URL, so an older download still in flight for this
			// view cannot overwrite the image.
			pending.remove(imageView);
			show(imageView, cached);
			return;
		}
		pending.put(imageView, url);
		if (loadingBitmap != null) {
			show(imageView, loadingBitmap);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							// The bitmap is cached even when the view has moved on, so a later
							// display of the same URL is a cache hit.
							cache.put(url, bitmap);
						}
						// The view was given another URL, or got a cache hit, after this request
						// started, so the stale result is not shown.
						if (!url.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						if (bitmap != null) {
							show(imageView, bitmap);
						} else if (loadFailBitmap != null) {
							show(imageView, loadFailBitmap);
						}
					}
				});
			}
		});
	}

	/** 清空内存缓存 */
	public void closeCache() {
		cache.evictAll();
	}

	/**
	 * Returns null on a non-200 status, on any exception and on data that does not decode; the
	 * connection is disconnected in every case.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(EZTConfig.HTTP_TIMEOUT_CONNECTION);
			conn.setReadTimeout(EZTConfig.HTTP_SOTIMOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap) {
		// ImageViews get the bitmap as their content; any other view gets it as its background.
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
