package com.fenrarex.doctor.eztdoctor.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片按ImageView的方式绘制，只显示内切圆以内的部分
 */
public class RoundImageView extends ImageView {

	private Path circle = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no drawable or no size, nothing is drawn.
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		circle.reset();
		// The radius is half the shorter side, so a 200x100 view shows a centered circle of
		// diameter 100.
		circle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		int count = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		// Restoring the canvas removes the clip before any later drawing.
		canvas.restoreToCount(count);
	}
}
