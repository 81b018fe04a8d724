package com.fenrarex.doctor.eztdoctor.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 资源工具
 */
public class ResourceUtils {

	/**
	 * 生成圆角纯色背景
	 * @param color 颜色
	 * @param radius 圆角半径(px)
	 * @return
	 */
	public static Drawable setBackgroundColor(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// The same radius is used on all four corners. A radius of half the height or more gives
		// pill-shaped ends.
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
