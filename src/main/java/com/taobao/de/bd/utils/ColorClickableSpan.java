/*
 * Clickable span that keeps the parent's default drawing, then turns off the underline and uses
 * the color each subclass returns from getColor.
 */
package com.taobao.de.bd.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColorClickableSpan extends ClickableSpan {
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(getColor());
	}

	public abstract int getColor();
}
