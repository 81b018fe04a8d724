/*
 * Draws a scanning viewfinder overlay: a centred square sized from the view's smaller side, a mask
 * over everything outside it, L-shaped corner marks and a tip line below. Colours and text are
 * loaded once in the constructor. All geometry is recomputed on every draw from the current size.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenrarex.doctor.R;

/**
 * 扫描取景框：中间正方形取景框（四角描边），框外遮罩，框下提示文字
 * 
 */
public final class ScanView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final String tip;

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.qrcode_color);
		tip = getResources().getString(R.string.qrcode_scan_tip);
		// 14 scaled pixels, so the tip follows the user's font size setting.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The side is 3/5 of the smaller dimension. A 1080x1920 view gives 648 and a frame from
		// (216, 636) to (864, 1284).
		int side = Math.min(width, height) * 3 / 5;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2,
				(width + side) / 2, (height + side) / 2);

		// 框外遮罩
		paint.setColor(maskColor);
		// Top and bottom bands span the full width, and the side bands only the frame's height. No
		// area is painted twice and the frame stays clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 四角
		paint.setColor(frameColor);
		// Each corner arm is 1/8 of the side long and at least 4 px thick. For side 648 that gives
		// len 81 and thick max(4, 10) = 10.
		int len = side / 8;
		int thick = Math.max(4, side / 60);
		// Each corner is one horizontal and one vertical rectangle meeting at the frame's corner
		// point.
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

		// 提示文字
		paint.setColor(Color.WHITE);
		float textWidth = paint.measureText(tip);
		// The tip is centred horizontally, with its baseline two text sizes below the frame's
		// bottom edge.
		canvas.drawText(tip, (width - textWidth) / 2, frame.bottom + paint.getTextSize() * 2, paint);
	}
}
