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
	/**
	 * Reads its styled attributes into locals and applies none of them, so it renders like a plain
	 * TextView.
	 */
	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.roundTextView);
		int backgroundColor = a.getColor(R.attr.r_backgroundColor, getResources().getColor(R.color.dark_gray));
		int textSize = a.getDimensionPixelSize(R.attr.r_textSize, 13);
		int textColor = a.getColor(R.attr.r_textColor, android.R.color.white);
		

	}
	
}
