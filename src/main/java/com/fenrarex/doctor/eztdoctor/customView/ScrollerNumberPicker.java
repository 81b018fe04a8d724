/*
 * A wheel picker drawn on a canvas: selected is the row on the middle band, and offset is the
 * content's pixel shift from it. Finger drags and Scroller flings both move the content through
 * moveBy, which rolls selected over whole rows and reports selecting. When motion stops, settle
 * animates offset back to 0 and reports endSelect. Animation runs by posting scrollFrame each
 * frame, and callbacks are removed before each new start so two frame loops never run together.
 */
package com.fenrarex.doctor.eztdoctor.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.fenrarex.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：拖动或快速滑动后停在某一行，回调endSelect；滑动中经过的行回调selecting
 */
public class ScrollerNumberPicker extends View {

	/**
	 * 选择监听
	 */
	public interface OnSelectListener {
		/**
		 * 滚动停止后选中的行
		 */
		void endSelect(int id, String text);

		/**
		 * 滚动中经过中线的行
		 */
		void selecting(int id, String text);
	}

	/**
	 * Copy of the list given to setData. It is empty until then, and touches are ignored while it
	 * is empty.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * 中线上的行
	 */
	private int selected;
	/**
	 * 内容相对选中行的偏移(px)，向下为正
	 */
	private float offset;

	private int normalTextColor;
	private float normalTextSize;
	private int selectedTextColor;
	private float selectedTextSize;
	private float unitHeight;
	private int itemNumber;
	private int lineColor;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int lastScrollY;
	private float downY, lastY;
	/**
	 * 本次触摸是否已拖动
	 */
	private boolean moved;
	private int touchSlop, minFlingVelocity;

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are in scaled pixels: with scaledDensity 2, the text sizes are 28 and 36 px and
		// a row is 80 px.
		float density = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * density);
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		// Number of rows shown; it is used only to size the preferred height.
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xFFCCCCCC);
		setEnabled(a.getBoolean(R.styleable.NumberPicker_isEnable, true));
		a.recycle();

		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * 设置数据，选中行超出新数据时回到末行
	 */
	public void setData(List<String> data) {
		// Copying means later changes to the caller's list cannot shift the rows.
		this.data = new ArrayList<String>(data);
		scroller.forceFinished(true);
		offset = 0;
		// selected 7 with 5 new rows becomes 4; an empty list gives max(0, -1) = 0.
		selected = Math.max(0, Math.min(selected, this.data.size() - 1));
		invalidate();
	}

	/**
	 * 选中某一行，不回调监听
	 */
	public void setDefault(int index) {
		scroller.forceFinished(true);
		offset = 0;
		selected = Math.max(0, Math.min(index, data.size() - 1));
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height is unitHeight × itemNumber, for example 80 × 5 = 400 px; the width
		// falls back to the suggested minimum.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (unitHeight * itemNumber), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setColor(lineColor);
		// The two lines bound the selected band, one row high and centred.
		canvas.drawLine(0, centerY - unitHeight / 2, getWidth(), centerY - unitHeight / 2, paint);
		canvas.drawLine(0, centerY + unitHeight / 2, getWidth(), centerY + unitHeight / 2, paint);
		for (int i = 0; i < data.size(); i++) {
			// Row i sits (i - selected) rows from the centre, plus offset. Rows more than a row
			// outside the view are skipped.
			float y = centerY + (i - selected) * unitHeight + offset;
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			boolean isSelected = i == selected;
			paint.setColor(isSelected ? selectedTextColor : normalTextColor);
			paint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent + descent centres the text vertically on y.
			canvas.drawText(data.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture to other views.
		if (!isEnabled() || data.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 打断正在进行的滚动也算拖动，抬起时要回正
			moved = !scroller.isFinished();
			scroller.forceFinished(true);
			downY = lastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within touchSlop counts as a tap, not a drag.
			if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				moveBy(event.getY() - lastY);
				invalidate();
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With 1000 the velocity is in px per second, the same unit as minFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A tap without a drag leaves the wheel where it is and fires no callback.
			if (!moved) {
				break;
			}
			lastScrollY = 0;
			if (Math.abs(velocity) > minFlingVelocity) {
				// The fling starts at 0 with very wide bounds, so it is moveBy's end check that
				// stops it at the first or last row.
				scroller.fling(0, 0, 0, (int) velocity, 0, 0, Integer.MIN_VALUE / 2,
						Integer.MAX_VALUE / 2);
				removeCallbacks(scrollFrame);
				postOnAnimation(scrollFrame);
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	/**
	 * 每帧推进滚动，停下后回正
	 */
	private Runnable scrollFrame = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				return;
			}
			int y = scroller.getCurrY();
			// Scroller gives an absolute Y, so the step for this frame is its difference from
			// lastScrollY. Reaching an end row ends the fling.
			if (moveBy(y - lastScrollY)) {
				scroller.forceFinished(true);
			}
			lastScrollY = y;
			invalidate();
			// Once finished, settle either starts the snap animation or reports endSelect.
			if (scroller.isFinished()) {
				settle();
			} else {
				postOnAnimation(this);
			}
		}
	};

	/**
	 * 移动内容，中线上的行改变时回调selecting
	 * @return 是否已到首行或末行
	 */
	private boolean moveBy(float dy) {
		int old = selected;
		offset += dy;
		// The loops allow several rows per step; with unitHeight 40, offset 50 becomes selected -
		// 1 and offset 10.
		while (offset > unitHeight / 2 && selected > 0) {
			selected--;
			offset -= unitHeight;
		}
		while (offset < -unitHeight / 2 && selected < data.size() - 1) {
			selected++;
			offset += unitHeight;
		}
		boolean atEnd = false;
		// Clamping at the ends keeps the content from being dragged past the first or last row.
		if ((selected == 0 && offset > 0) || (selected == data.size() - 1 && offset < 0)) {
			offset = 0;
			atEnd = true;
		}
		// selecting fires at most once per step, with the final row, even when several rows were
		// crossed.
		if (old != selected && onSelectListener != null) {
			onSelectListener.selecting(selected, data.get(selected));
		}
		return atEnd;
	}

	/**
	 * 回正到中线上的行；已对齐时回调endSelect
	 */
	private void settle() {
		// Snaps by the rounded distance. For example, offset 12.6 scrolls -13 over 200 ms and ends
		// near -0.4. The next settle then rounds that to 0, clears it and reports endSelect.
		int distance = Math.round(-offset);
		if (distance != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, distance, 200);
			removeCallbacks(scrollFrame);
			postOnAnimation(scrollFrame);
			return;
		}
		offset = 0;
		invalidate();
		if (onSelectListener != null) {
			onSelectListener.endSelect(selected, data.get(selected));
		}
	}
}
