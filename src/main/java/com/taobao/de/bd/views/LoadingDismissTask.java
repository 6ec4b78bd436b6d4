/*
 * Runnable that dismisses the given RalvatixLoadingDialog whenever it is run.
 */
package com.taobao.de.bd.views;

/** 结束任务 **/
class LoadingDismissTask implements Runnable {
	
	final RalvatixLoadingDialog dialog;
	
	LoadingDismissTask(RalvatixLoadingDialog loading){
		dialog = loading;
	}
	
	@Override
	public void run() {
		dialog.dismiss();
	}
}
