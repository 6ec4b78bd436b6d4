/*
 * Shows a TextFormat's content string and turns ranges from its attribute list into clickable
 * spans. setContent is the single entry point. Null or empty content clears and hides the view.
 * Content with no attributes is set as plain text. Otherwise a SpannableStringBuilder gets one
 * SpanClickListener, given the range's listener and color, for each valid range that has a
 * listener.
 */
package com.taobao.de.bd.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 文本格式化展现的View，通过TextFormat设置内容和可点击区域
 * 
 */
public class RalvatixFormatTextView extends TextView {
	public static class TextFormat {
		public String content;
		public List<TextFormatAttr> attrList;
	}

	public static class TextFormatAttr {
		public TextFormatAttr(int start, int end, int color, IRalvatixFormatViewSpanClickedListener clickListener) {
			super();
			this.start = start;
			this.end = end;
			this.color = color;
			this.clickListener = clickListener;
		}

		public int start;
		public int end;
		public int color; // text color
		public IRalvatixFormatViewSpanClickedListener clickListener;
	}

	public interface IRalvatixFormatViewSpanClickedListener {
		void onSpanClicked();
	}

	public RalvatixFormatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RalvatixFormatTextView(Context context) {
		super(context);
	}

	public void setContent(TextFormat formatObj) {

		if (formatObj == null || TextUtils.isEmpty(formatObj.content)) {
			setText("");
			// GONE rather than INVISIBLE, so an empty view takes no layout space.
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);

			if (formatObj.attrList == null || formatObj.attrList.size() == 0) {
				setText(formatObj.content);
			} else {
				int len = formatObj.content.length();
				SpannableStringBuilder builder = new SpannableStringBuilder(formatObj.content);
				for (TextFormatAttr attrObj : formatObj.attrList) {
					// A range is used only if 0 <= start < end <= length; with content "abcd"
					// (length 4), 0..4 and 1..3 are kept, while 2..5 and 3..3 are skipped instead
					// of throwing from setSpan.
					if (attrObj.start >= 0 && attrObj.start < attrObj.end && attrObj.end <= len) {
						final int color = attrObj.color;
						// Ranges without a click listener add no span, so their color is not
						// applied either.
						if (attrObj.clickListener != null) {
							final IRalvatixFormatViewSpanClickedListener listener = attrObj.clickListener;
							SpanClickListener spanListener = new SpanClickListener(this, listener, color);
							builder.setSpan(spanListener, attrObj.start, attrObj.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							// LinkMovementMethod routes touches on the text to clickable spans,
							// and it is set only once a listener span has been added.
							setMovementMethod(LinkMovementMethod.getInstance());
						}

					}
				}
				setText(builder);
			}
		}

	}

}
