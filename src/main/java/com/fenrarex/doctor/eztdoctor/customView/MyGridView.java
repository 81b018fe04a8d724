/*
 * A GridView that asks for its whole content height, so inside a ScrollView every row is laid out
 * and the outer view does the scrolling.
 */
package com.fenrarex.doctor.eztdoctor.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的GridView，放在ScrollView中使用
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使所有行都显示出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift by 2 keeps the size within the bits a MeasureSpec reserves for size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
