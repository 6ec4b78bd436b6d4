package com.tencent.unipay.plugsdk;

/**
 * Stand-in for the Unipay payment service's answer listener (the service is not available).
 */
public interface IUnipayServiceCallBack {
	void UnipayNeedLogin();

	void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
			String resultMsg, String extendInfo);

	/** The base that a listener handed to the service extends. */
	abstract class Stub implements IUnipayServiceCallBack {
	}
}
