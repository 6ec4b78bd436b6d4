/*
 * Runnable that calls superShow on the given RalvatixLoadingDialog whenever it is run.
 */
package com.taobao.de.bd.views;

/** 显示任务 **/
class LoadingShowTask implements Runnable {
	
	final RalvatixLoadingDialog dialog;
	
	LoadingShowTask(RalvatixLoadingDialog loading){
		dialog = loading;
	}
	
	@Override
	public void run() {
		dialog.superShow();
	}
	
}
