/*
 * Callback receiving a total count, a current position and a progress flag.
 */
package com.fenrarex.doctor.afinal.http.entityhandler;

public interface EntityCallBack {
	public void callBack(long count, long current,boolean progress);
}
