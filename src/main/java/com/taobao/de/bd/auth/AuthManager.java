/*
 * Lazily creates one shared holder for the Taobao and LW authorizers, each built once in the
 * constructor; reset drops the instance so the next getInstance call builds fresh ones.
 */
package com.taobao.de.bd.auth;

/**
 * 授权管理者
 */
public class AuthManager {

	private static AuthManager instance;
	
	private TaobaoAuth taobaoAuth;
	private LWAuth lwAuth;
	
	private AuthManager() {
		taobaoAuth = new TaobaoAuth();
		lwAuth = new LWAuth();
	}
	
	public static synchronized AuthManager getInstance() {
		if (instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}
	
	public void reset() {
		instance = null;
	}
	
	public TaobaoAuth getTaobaoAuth() {
		return taobaoAuth;
	}
	
	public LWAuth getLWAuth() {
		return lwAuth;
	}
	
}
