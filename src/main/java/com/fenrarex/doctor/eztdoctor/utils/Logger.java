/*
 * Wraps Android logging at the info, error and debug levels under one fixed tag, putting the
 * caller's tag before each message, and prints only while EZTConfig.IS_PRINT_LOG is true.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import android.util.Log;

import com.fenrarex.doctor.eztdoctor.config.EZTConfig;

/**
 * 日志
 *
 */
public class Logger {

	private static final String	TAG	= "eztdoctor";

	public static void i(String tag, Object msg) {
		if (EZTConfig.IS_PRINT_LOG) { 
			Log.i(TAG, tag + " == " + msg);
		}
	}

	public static void e(String tag, Object msg) {
		if (EZTConfig.IS_PRINT_LOG) {
			Log.e(TAG, tag + " == " + msg);
		}
	}

	public static void d(String tag, Object msg) {
		if (EZTConfig.IS_PRINT_LOG) {
			Log.d(TAG, tag + " == " + msg);
		}
	}
}
