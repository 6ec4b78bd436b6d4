package com.taobao.de.bd.views;

import android.view.View;

import com.taobao.de.bd.utils.ColorClickableSpan;

/**
 * Span点击处理
 * 
 */
class SpanClickListener extends ColorClickableSpan {

	/**
	 * The colour is kept per span.
	 */
	final RalvatixFormatTextView textView;
	final RalvatixFormatTextView.IRalvatixFormatViewSpanClickedListener listener;
	final int color;

	SpanClickListener(RalvatixFormatTextView view, RalvatixFormatTextView.IRalvatixFormatViewSpanClickedListener ln, int color) {
		this.textView = view;
		this.listener = ln;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		// Nothing is passed on, so the listener cannot tell which span was clicked.
		listener.onSpanClicked();
	}

	@Override
	public int getColor() {
		return color;
	}
}
