/*
 * URL span with a null URL that keeps the parent's link drawing but turns off the underline; only
 * subclasses or code in the same package can construct it.
 */
package com.taobao.de.bd.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
	protected URLSpanNoUnderline() {
		super((String) null);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
