package com.taobao.de.bd.views;

import android.view.View;

import com.taobao.de.bd.utils.ColorClickableSpan;

/**
 * Span点击处理
 * 
 */
class SpanClickListener extends ColorClickableSpan {

	/**
	 * The span index is kept per span.
	 */
	final RalvatixFormatTextView textView;
	final RalvatixFormatTextView.IRalvatixFormatViewSpanClickedListener listener;
	final int spanIndex;

	SpanClickListener(RalvatixFormatTextView view, RalvatixFormatTextView.IRalvatixFormatViewSpanClickedListener ln, int index) {
		this.textView = view;
		this.listener = ln;
		this.spanIndex = index;
	}

	@Override
	public void onClick(View widget) {
		// The span index is not passed on, so the listener cannot tell which span was clicked.
		listener.onSpanClicked();
	}

	@Override
	public int getColor() {
		return spanIndex;
	}
}
