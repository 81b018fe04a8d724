/*
 * Scroller subclass that discards any requested scroll duration and animates over its own
 * mDuration instead. That is 250 ms unless changed through setmDuration.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的Scroller，替换ViewPager的mScroller以控制翻页速度
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * 滑动时长(毫秒)
	 */
	private int mDuration = 250;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is dropped; a ViewPager asking for 600 ms still gets mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * 设置滑动时长(毫秒)
	 */
	public void setmDuration(int duration) {
		// Takes effect only for scrolls started after this call.
		this.mDuration = duration;
	}
}
