/*
 * A CompoundButton drawn as a rounded track with a round thumb, coloured by its checked and
 * enabled state. setChecked and setEnabled invalidate so that each change redraws. It keeps its
 * own copy of the change listener so setChecked(checked, false) can detach and restore it around a
 * silent change.
 */
package com.fenrarex.doctor.eztdoctor.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角轨道加圆形滑块，打开时滑块在右、轨道为绿色，关闭时滑块在左、轨道为灰色；不可用时颜色变淡
 */
public class SwitchButton extends CompoundButton {

	private static final int TRACK_ON = 0xFF35B558;
	private static final int TRACK_OFF = 0xFFAAAAAA;
	private static final int TRACK_ON_DISABLED = 0xFFB5E3C1;
	private static final int TRACK_OFF_DISABLED = 0xFFDDDDDD;
	private static final int THUMB = 0xFFFFFFFF;
	private static final int THUMB_DISABLED = 0xFFF2F2F2;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();
	/**
	 * 使用者设置的监听，setChecked(checked, false)时暂时摘下
	 */
	private OnCheckedChangeListener listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
		// Storing the listener and also passing it on keeps the copy and the parent's listener the
		// same.
		super.setOnCheckedChangeListener(listener);
	}

	/**
	 * 设置开关状态
	 * @param notify 为false时不通知监听
	 */
	public void setChecked(boolean checked, boolean notify) {
		if (notify) {
			setChecked(checked);
			return;
		}
		// The listener is detached only for this one call and then put back, so later changes
		// notify again.
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52×30 dp unless the spec says otherwise; at density 2 that is 104×60
		// px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when the padding leaves no room.
		if (width <= 0 || height <= 0) {
			return;
		}
		boolean on = isChecked();
		boolean enabled = isEnabled();
		track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		// A radius of half the height makes the track's ends semicircles.
		float radius = height / 2;
		paint.setColor(on ? (enabled ? TRACK_ON : TRACK_ON_DISABLED)
				: (enabled ? TRACK_OFF : TRACK_OFF_DISABLED));
		canvas.drawRoundRect(track, radius, radius, paint);

		// An inset of a tenth of the height makes the thumb radius 0.4 of the height. With a
		// height of 60, the thumb radius is 24, centred 30 px from the near end.
		float inset = height / 10;
		// When on, the thumb centre sits one radius in from the right; when off, one radius in
		// from the left.
		float cx = on ? track.right - radius : track.left + radius;
		paint.setColor(enabled ? THUMB : THUMB_DISABLED);
		canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
	}
}
