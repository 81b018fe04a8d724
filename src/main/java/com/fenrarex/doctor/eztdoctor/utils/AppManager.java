/*
 * Process-wide register of live activities held in one static stack. Activities are pushed as they
 * are created, and the most recently pushed one is reported as current. Exit finishes them from
 * newest to oldest until the stack is empty.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity管理：FinalActivity在onCreate中加入、在onDestroy中移除
 */
public class AppManager {

	/**
	 * Static, so the stack exists before getAppManager is first called. Entries keep strong
	 * references until finishActivity removes them.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的），没有时为null
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Skips finish for an activity that is already closing, so finish is not called on it
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用程序：结束所有Activity
	 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			// finishActivity removes the element it is given, so each pass shrinks the stack and
			// the loop ends when it is empty.
			finishActivity(activityStack.lastElement());
		}
	}
}
