/*
 * ImageView that fits its image centred and marks the largest square centred on the displayed
 * image. onDraw maps the drawable's bounds through the image matrix to find where the image shows,
 * masks everything around that square and outlines it in white. clip cuts the same centred square
 * from the source bitmap, so what is framed on screen matches what is returned.
 */
package org.obrovo.app.imagelib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁剪图片的视图：图片缩放到完全可见并居中，图片中央最大的正方形为裁剪框，框外加半透明遮罩。
 * 
 */
public class ClipImageView extends ImageView {

	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		// An alpha of 0x99 is about 60% opaque black.
		maskPaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		// The white outline is 2 dp wide.
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first so the mask and outline sit on top of it.
		super.onDraw(canvas);
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// 图片在视图中的显示区域
		RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The image matrix applies the FIT_CENTER scale and offset relative to the content area,
		// hence the padding offset on the next line.
		getImageMatrix().mapRect(shown);
		shown.offset(getPaddingLeft(), getPaddingTop());
		// A 400x300 image shown at 800x600 gives a 600x600 square centred on it.
		float side = Math.min(shown.width(), shown.height());
		RectF frame = new RectF(shown.centerX() - side / 2, shown.centerY() - side / 2,
				shown.centerX() + side / 2, shown.centerY() + side / 2);

		int w = getWidth();
		int h = getHeight();
		// Top and bottom bands span the full width, and the side bands only the square's height,
		// so no region overlaps another.
		canvas.drawRect(0, 0, w, frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, w, h, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
		canvas.drawRect(frame, framePaint);
	}

	/**
	 * 裁剪：取图片（setImageBitmap设置的）中央最大的正方形
	 */
	public Bitmap clip() {
		// Needs a bitmap-backed drawable as set by setImageBitmap; any other drawable type throws
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// An 800x600 bitmap gives a 600x600 crop starting at (100, 0).
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
	}
}
