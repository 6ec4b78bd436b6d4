package com.selrovel.account.bridge;

import com.selrovel.account.bridge.service.TokenExchangeService;
import com.selrovel.account.bridge.service.impl.TokenExchangeServiceImpl;

/**
 * Entry to the account bridge, which exchanges a Taobao TOP session for a social token.
 */
public class LWAccountBridgeApi {

	private TokenExchangeService tokenExchangeService;

	public TokenExchangeService getTokenExchangeService() {
		if (tokenExchangeService == null) {
			tokenExchangeService = new TokenExchangeServiceImpl();
		}
		return tokenExchangeService;
	}
}
