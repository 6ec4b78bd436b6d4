/*
 * Callbacks that receive either a result map or an error description with its code.
 */
package com.selrovel.account.bridge.callback;

import java.util.Map;

public interface LWAccountBridgeCallback {

	void onNetworkException(String msg, String causedBy);

	void onServiceException(String msg, String causedBy);

	void onSuccess(Map<String, Object> map);

}
