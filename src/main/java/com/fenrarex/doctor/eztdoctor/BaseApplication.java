/*
 * Process-wide application object: onCreate stores the instance for getInstance, loads the default
 * shared preferences and picks a cache directory path. getDictionaryData asks UserImpl for
 * dictionary data with this object as the IHttpResult listener. result() then reads a task id, a
 * status flag and a payload, and for the dictionary task it replaces the stored dictionary table
 * with the received entries on a background thread. The static eztDoctor holds the signed-in
 * doctor that the activities read, and it may be null.
 */
package com.fenrarex.doctor.eztdoctor;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.bean.EztDictionary;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.db.EztDictionaryDB;
import com.fenrarex.doctor.eztdoctor.impl.UserImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseApplication extends Application implements IHttpResult {

	public boolean isNetConnected = true; // 网络连接状态
	private String cache_dir;
	public double lon = 0.0;
	public double lat = 0.0;
	public String city = ""; // 城市
	private SharedPreferences sharedPreferences;
	public static EztDoctor eztDoctor; // 用户登录信息

	public boolean isBackground = false;

	private static BaseApplication instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set first so getInstance returns this object; until onCreate runs, getInstance
		// returns null.
		instance = this;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		initCacheDir();
	}

	/**
	 * 获取Preferences
	 */
	public SharedPreferences getPreferences() {
		return sharedPreferences;
	}

	/**
	 * 获取BaseApplication单例
	 */
	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 初始化缓存目录
	 */
	private void initCacheDir() {
		// The fallback is a relative path built from the package name. It is replaced when
		// external storage is mounted, the SDK level is above 8 and an external cache directory
		// exists.
		cache_dir = getPackageName() + "/" + "cache";

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)
				&& Build.VERSION.SDK_INT > 8) {
			// getExternalCacheDir can return null even while storage reports mounted, and the
			// fallback path is then kept.
			if (getExternalCacheDir() != null) {
				cache_dir = getExternalCacheDir().getPath();
			}
		}
	}

	/**
	 * 获取缓存目录
	 */
	public String getAppCacheDir() {
		return cache_dir;
	}

	/**
	 * 获取字典数据
	 */
	public void getDictionaryData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		UserImpl impl = new UserImpl();
		impl.getDictionary(params, this);
	}

	@Override
	public void result(Object... object) {
		// A null varargs array carries no reply, so nothing happens.
		if (object == null)
			return;
		// Expected layout: slot 0 is the task id, slot 1 is the success flag and slot 2 is the
		// task's payload.
		int taskID = (Integer) object[0];
		final boolean status = (Boolean) object[1];
		switch (taskID) {

		// 处理获取字典数据的返回值
		case HttpParams.GET_DICT:
			if (status) {
				@SuppressWarnings("unchecked")
				final ArrayList<EztDictionary> list = (ArrayList<EztDictionary>) object[2];
				// A null or empty list leaves the existing table as it is instead of clearing it.
				if (list != null && list.size() != 0) {
					// The table is cleared before the entries are saved one by one off the calling
					// thread, so a reader in between can see it empty or partly filled.
					new Thread(new Runnable() {
						@Override
						public void run() {
							EztDictionaryDB dictionaryDB = EztDictionaryDB
									.getInstance(instance);
							dictionaryDB.clearTable();
							for (int i = 0; i < list.size(); i++) {
								dictionaryDB.save(list.get(i));
							}
						}
					}).start();

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取应用程序名称
	 */
	public String getAppName() {
		return (String) getPackageManager().getApplicationLabel(
				getApplicationInfo());
	}

}
