/*
 * A GridView for picking face values that asks for the full height of all its rows when measured,
 * instead of the height its parent offers.
 */
package com.taobao.de.bd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 面值选择的GridView
 * 
 */
public class RalvatixFacepriceGridView extends GridView {
	public RalvatixFacepriceGridView(Context context) {
		super(context);
	}

	public RalvatixFacepriceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RalvatixFacepriceGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
		// bits store the mode; AT_MOST with it lets GridView grow to fit every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
