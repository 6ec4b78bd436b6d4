/*
 * Callback types for the service's background message calls. onNoResult covers failure, an empty
 * result or a task that could not be queued; each subtype adds its success form.
 */
package com.taobao.de.bd.service;

import com.selrovel.opensdk.model.Notice;

import java.util.List;

public class RalvatixServiceCallback {

	public static interface BaseCallback {
		public void onNoResult();
	}

	public static interface MsgListCallback extends BaseCallback {
		public void onSuccess(List<Notice> data);
	}

	public static abstract class BoolCallback implements BaseCallback {
		public abstract void onResult(boolean isSuccess);
	}

}
