/*
 * Declares four token exchanges, each in two forms. The blocking form returns the parsed reply as
 * a map and reports failure by throwing ServiceException. The callback form reports the same
 * outcome through LWAccountBridgeCallback instead.
 */
package com.selrovel.account.bridge.service;

import com.selrovel.account.bridge.callback.LWAccountBridgeCallback;
import com.selrovel.account.bridge.exception.ServiceException;

import java.util.Map;

public interface TokenExchangeService {

	Map<String, Object> getLWTokenByTopSessionSync(String topSessionKey, String appKey, String appSecret) throws ServiceException;

	void getLWTokenByTopSessionAsync(final String topSessionKey, final String appKey, final String appSecret, final LWAccountBridgeCallback callback) throws ServiceException;

	Map<String, Object> getTopSessionByLWTokenSync(String lwToken, String topAppKey) throws ServiceException;

	void getTopSessionByLWTokenAsync(final String lwToken, final String topAppKey, final LWAccountBridgeCallback callback) throws ServiceException;

	Map<String, Object> getMTopSidByLWTokenSync(String lwToken, String topAppKey, String topAppName) throws ServiceException;

	void getMTopSidByLWTokenAsync(final String lwToken, final String topAppKey, final String topAppName, final LWAccountBridgeCallback callback) throws ServiceException;

	void getAlipaySessionUidByLWTokenAsync(final String lwToken, final String deviceId, final LWAccountBridgeCallback callback) throws ServiceException;

	Map<String, Object> getAlipaySessionUidByLWTokenSync(String lwToken, String deviceId) throws ServiceException;

}
