/*
 * A text view that reads three custom XML attributes for background color, text size and text
 * color, each with a fallback default, when it is inflated from a layout.
 */
package com.fenrarex.doctor.eztdoctor.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrarex.doctor.R;

/**
 * 可以设置圆角的textview
 * 
 */
public class RoundTextView extends TextView {
	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.roundTextView);
		int backgroundColor = a.getColor(R.styleable.roundTextView_r_backgroundColor, getResources().getColor(R.color.dark_gray));
		// The fallback of 13 is in raw pixels, not sp.
		int textSize = a.getDimensionPixelSize(R.styleable.roundTextView_r_textSize, 13);
		int textColor = a.getColor(R.styleable.roundTextView_r_textColor, getResources().getColor(android.R.color.white));
		// Recycle returns the TypedArray to the system, so every read has to come before it.
		a.recycle();
		

	}
	
}
