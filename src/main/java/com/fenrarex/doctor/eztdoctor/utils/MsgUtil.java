/*
 * Removes every notification this app has posted from the status bar. It gets the system
 * notification service through the BaseApplication instance, which must already exist.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.fenrarex.doctor.eztdoctor.BaseApplication;

/**
 * 消息通知工具
 */
public class MsgUtil {

	/**
	 * 清除通知栏上本应用的所有通知
	 */
	public static void clearNotificationMsg() {
		NotificationManager manager = (NotificationManager) BaseApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
