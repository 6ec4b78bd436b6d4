/*
 * Calls RalvatixPriceInfoFieldView.onEditTextStateChanged when the watched view gains focus;
 * losing focus is ignored.
 */
package com.taobao.de.bd.views;

import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {

	final RalvatixPriceInfoFieldView view;
	
	EditFocusListener(RalvatixPriceInfoFieldView view){
		this.view = view;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			this.view.onEditTextStateChanged();
		}
	}

}
