package com.tencent.unipay.plugsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unipay payment service (not available), with the calls SdkPluginMSDK makes.
 * SaveGameCoinsWithNum answers on a thread of its own, as a service's callback comes: resultCode
 * -2 while the service is not bound; else unpaid (resultCode 1, payState 1, extendInfo "unpaid")
 * unless a test sets paid, then paid (0, 0, the coins as saveNum), and the payment is kept in PAID.
 * Every call is recorded.
 */
public class UnipayPlugAPI {

	/** Set only by tests: payments answer paid. */
	public static volatile boolean paid;
	/** The calls made, in order, as "name:args". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();
	/** Each payment answered paid, as "openId:coins". */
	public static final List<String> PAID = new CopyOnWriteArrayList<String>();

	private IUnipayServiceCallBack callBack;
	private volatile boolean bound;
	private String offerId;
	private String env;

	public UnipayPlugAPI(Context context) {
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		this.callBack = callBack;
	}

	public void bindUnipayService() {
		CALLS.add("bindUnipayService");
		bound = true;
	}

	public void unbindUnipayService() {
		CALLS.add("unbindUnipayService");
		bound = false;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public void setLogEnable(boolean enable) {
	}

	public void SaveGameCoinsWithNum(final String openId, String openKey, String openIdKeyName, String tokenKeyName,
			final String payChannel, String pf, String pfKey, String payScene, final String coins, boolean canChange,
			byte[] icon) {
		CALLS.add("SaveGameCoinsWithNum:" + openId + "," + coins + "," + offerId + "," + env + "," + pf + ",icon "
				+ icon.length);
		final boolean isBound = bound;
		final boolean isPaid = paid;
		new Thread(() -> {
			if (!isBound) {
				callBack.UnipayCallBack(-2, 0, 1, 0, 0, "service not bound", "");
			} else if (isPaid) {
				PAID.add(openId + ":" + coins);
				callBack.UnipayCallBack(0, Integer.parseInt(payChannel), 0, 0, (int) Double.parseDouble(coins), "paid", "");
			} else {
				callBack.UnipayCallBack(1, Integer.parseInt(payChannel), 1, 0, 0, "unpaid", "unpaid");
			}
		}, "unipay_callback").start();
	}
}
