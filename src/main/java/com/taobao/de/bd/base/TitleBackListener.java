/*
 * Title-bar click listener that routes to the activity's onBackPressed, so the back-key block
 * during loading applies to this button too.
 */
package com.taobao.de.bd.base;

import android.view.View;

/**
 * classname:TitleBackListener
 *
 */
class TitleBackListener implements View.OnClickListener {

	final DefTitleActivity	activity;
	
	TitleBackListener(DefTitleActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.onBackPressed();
	}

}
