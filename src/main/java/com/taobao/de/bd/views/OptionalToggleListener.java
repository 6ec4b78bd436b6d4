/*
 * Click listener that calls toggle on its RalvatixOptionalView for every click, whichever view was
 * clicked.
 */
package com.taobao.de.bd.views;

import android.view.View;

/**
 * 点击事件监听
 * 
 */
class OptionalToggleListener implements View.OnClickListener {

	final RalvatixOptionalView view;
	
	OptionalToggleListener(RalvatixOptionalView view){
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view.toggle();
	}

}
