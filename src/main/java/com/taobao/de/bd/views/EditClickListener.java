/*
 * Forwards each click on the watched view to RalvatixPriceInfoFieldView.onEditTextStateChanged,
 * with no filtering.
 */
package com.taobao.de.bd.views;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	
	final RalvatixPriceInfoFieldView view;
	
	EditClickListener(RalvatixPriceInfoFieldView view){
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.onEditTextStateChanged();
	}

}
