/*
 * Helpers that put one span over a range of a SpannableStringBuilder, plus highlightText, which
 * colors the first match of a substring. Every span uses SPAN_EXCLUSIVE_EXCLUSIVE, so text
 * inserted at either edge of a range is not styled.
 */
package com.taobao.de.bd.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanUtils {

	public static void setColorSpan(SpannableStringBuilder textBuilder, int color, int begin, int end) {
		textBuilder.setSpan(new ForegroundColorSpan(color), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setClickSpan(SpannableStringBuilder textBuilder, ClickableSpan span, int begin, int end) {
		textBuilder.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setStyleSpan(SpannableStringBuilder textBuilder, int style, int begin, int end) {
		textBuilder.setSpan(new StyleSpan(style), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setAbsoluteSizeSpan(SpannableStringBuilder textBuilder, int sizeDip, int begin, int end) {
		// The true flag makes the size density-independent, in dip.
		textBuilder.setSpan(new AbsoluteSizeSpan(sizeDip, true), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static SpannableStringBuilder highlightText(String text, String highlightText, int color) {
		return highlightText(null, text, highlightText, color);
	}

	public static SpannableStringBuilder highlightText(SpannableStringBuilder textBuilder, String text,
			String highlightText, int color) {
		// Empty text gives null. An empty highlight gives a new plain builder and ignores any
		// builder passed in.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		if (TextUtils.isEmpty(highlightText)) {
			return new SpannableStringBuilder(text);
		}
		if (textBuilder == null) {
			textBuilder = new SpannableStringBuilder(text);
		}
		// Indexes come from text, so a builder passed in must hold the same text. Example: text
		// abcde with highlight cd gives start 2 and end 4; only the first match is colored.
		int start = text.indexOf(highlightText);
		// Text that does not hold the highlight is returned without a span.
		if (start < 0) {
			return textBuilder;
		}
		int end = start + highlightText.length();

		textBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return textBuilder;
	}
}
