package com.taobao.de.bd.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the typed price after each change and lets the field alert and report it.
 */
class InputTextWatcher implements TextWatcher {

	final RalvatixPriceInfoFieldView view;

	InputTextWatcher(RalvatixPriceInfoFieldView view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		view.checkNumberInputAndAlert(s);
	}

}
