/*
 * A ScrollView that passes each size change to one optional listener, after the ScrollView's own
 * onSizeChanged has run.
 */
package com.taobao.de.bd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可变化大小的滚动ScrollView,通过此类提供的setOnResizeListener函数传入监听，
 * 将OnResize事件传递出去
 * 
 */
public class RalvatixResizeScrollView extends ScrollView {
	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	/**
	 * Only one listener is kept: setting another replaces it, and setting null stops
	 * notifications.
	 */
	private OnResizeListener mListener;

	public RalvatixResizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}
}
