/*
 * Click listener that finishes the entire host activity of a ConsumeDialogFragment, not just the
 * fragment.
 */
package com.taobao.de.bd.base;

import android.view.View;

/**
 * classname:ConsumeCloseListener
 *
 */
class ConsumeCloseListener implements View.OnClickListener {

	final ConsumeDialogFragment fragment;
	
	ConsumeCloseListener(ConsumeDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.getActivity().finish();
	}

}
