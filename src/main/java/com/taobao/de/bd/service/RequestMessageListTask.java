/*
 * Pool task that fetches the social notice list and passes it to a callback. The service queues it
 * only when lwService is non-null.
 */
package com.taobao.de.bd.service;

import com.selrovel.opensdk.model.Notice;
import com.taobao.de.bd.utils.PrioritizedTask;

import java.util.List;

class RequestMessageListTask extends PrioritizedTask {
	final RalvatixService service;
	final RalvatixServiceCallback.MsgListCallback callback;

	RequestMessageListTask(RalvatixService service, RalvatixServiceCallback.MsgListCallback callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Reads lwService when the task runs, not when it is queued, so the task uses whichever
		// client the service holds at that time.
		List<Notice> noticeList = service.lwService.getNoticeList();
		if (this.callback != null) {
			// Null and empty lists both map to onNoResult, so onSuccess always receives at least
			// one notice.
			if (noticeList == null || noticeList.size() == 0) {
				callback.onNoResult();
			} else {
				callback.onSuccess(noticeList);
			}
		}
	}
}
