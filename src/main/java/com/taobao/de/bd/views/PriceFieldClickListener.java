package com.taobao.de.bd.views;

import android.view.View;

import com.taobao.de.bd.utils.CommonUtils;

/**
 * Handles a click on one item of PriceFpAdapter's list: selects it, clears typed input, hides the
 * keyboard, forwards the click, then lets the adapter redraw.
 */
class PriceFieldClickListener implements View.OnClickListener {

	final RalvatixPriceInfoFieldView.PriceFpAdapter adapter;

	PriceFieldClickListener(RalvatixPriceInfoFieldView.PriceFpAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		v.requestFocus();
		// The clicked view's tag must hold its Integer position; a missing or other tag throws
		// here.
		adapter.mSelectedIndex = (Integer) v.getTag();
		adapter.outerView.clearNumberInput();

		// 清键盘
		CommonUtils.hideSoftInput(this.adapter.outerView.mInputEt);

		adapter.mClickListener.onClick(v);

		adapter.notifyDataSetChanged();
	}
}
