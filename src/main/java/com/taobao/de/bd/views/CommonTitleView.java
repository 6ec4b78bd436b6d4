/*
 * A ViewGroup subclass created from XML attributes; its onLayout override is empty and positions
 * no children.
 */
package com.taobao.de.bd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CommonTitleView extends ViewGroup {

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}
}
