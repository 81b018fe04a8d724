// Stand-in for the push SDK's PushManager (the push service can't be had): initialize only keeps the context.
package com.igexin.sdk;

import android.content.Context;

/**
 * 推送服务入口（替身）：不连接任何推送服务
 */
public class PushManager {

	private static PushManager instance;

	private Context context;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * 初始化推送服务；替身只记下应用的Context
	 */
	public void initialize(Context context) {
		this.context = context;
	}
}
