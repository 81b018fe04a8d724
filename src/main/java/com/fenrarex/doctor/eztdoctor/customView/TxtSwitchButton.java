/*
 * A ToggleButton whose on and off labels can be changed at runtime and show at once. Each setter
 * stores the label through the superclass and, when that label belongs to the current checked
 * state, also writes it into the displayed text.
 */
package com.fenrarex.doctor.eztdoctor.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 带文字的开关：打开时显示textOn，关闭时显示textOff（布局中用android:textOn/android:textOff）
 */
public class TxtSwitchButton extends ToggleButton {

	public TxtSwitchButton(Context context) {
		super(context);
	}

	public TxtSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置打开时的文字，当前为打开状态时立即显示
	 */
	@Override
	public void setTextOn(CharSequence textOn) {
		super.setTextOn(textOn);
		// The superclass setter only records the label. Without this, a new label for the current
		// state would appear only after the next toggle.
		if (isChecked()) {
			setText(textOn);
		}
	}

	/**
	 * 设置关闭时的文字，当前为关闭状态时立即显示
	 */
	@Override
	public void setTextOff(CharSequence textOff) {
		super.setTextOff(textOff);
		if (!isChecked()) {
			setText(textOff);
		}
	}
}
