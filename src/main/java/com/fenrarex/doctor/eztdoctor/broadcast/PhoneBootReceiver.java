/*
 * Broadcast receiver whose onReceive, on each broadcast it is registered for, gets the
 * TelephonyManager system service from the supplied context.
 */
package com.fenrarex.doctor.eztdoctor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 开机动作检测
 *
 */
public class PhoneBootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 电话管理者对象
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
	}
}
