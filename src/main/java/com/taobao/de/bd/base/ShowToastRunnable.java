/*
 * Runnable that shows a toast for a BaseActivity through CommonUtils; BaseActivity.showToast posts
 * it to the UI thread.
 */
package com.taobao.de.bd.base;

import com.taobao.de.bd.utils.CommonUtils;

class ShowToastRunnable implements Runnable {

	final BaseActivity activity;
	final String message;
	
	
	ShowToastRunnable(BaseActivity activity,String message)
	{
		this.activity = activity;
		this.message = message;
	}
	
	
	@Override
	public void run()
	{
		CommonUtils.showToast(activity,message);
	}

}
