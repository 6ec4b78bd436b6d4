/*
 * Builds a payment-creation request and sends it as a POST to payments/create through ApiRequest,
 * passing the caller's callback along. createPayment is static, so the lazily created singleton is
 * not needed to use it.
 */
package com.dornero.android.joint.pay;

import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.SdkContext;

import java.util.HashMap;

/**
 * 支付管理类
 *
 */
public final class PaymentManager {

	private static PaymentManager sInstance;

	public final static int PAYMENT_TYPE = 8;
	public final static int PAYMENT_MODE = 2;

	public static PaymentManager getInstance() {
		if (sInstance == null) {
			sInstance = new PaymentManager();
		}
		return sInstance;
	}

	private PaymentManager() {
	}

	public static void createPayment(int paymentMethod, int qty, float paymentAmount, HashMap<String, Object> extraParams,
			OauthCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", String.valueOf(PAYMENT_TYPE));
		// The amount is sent twice, as recharge and as price, both as strings, while quantity
		// stays an Integer.
		params.put("recharge", String.valueOf(paymentAmount));
		params.put("quantity", qty);
		params.put("channel_id", SdkContext.getInstance().getChannelId());
		params.put("paymethod", String.valueOf(paymentMethod));
		params.put("price", String.valueOf(paymentAmount));
		params.put("auth_game_type", SdkContext.getInstance().getConfigValue("game_type"));
		params.put("cli_ver", SdkContext.getInstance().getConfigValue("sdk_version"));
		// The extra parameters are merged last, so any key they share with the defaults, such as
		// type or price, replaces the default value.
		if (extraParams != null) {
			params.putAll(extraParams);
		}
		ApiRequest.request("POST", "payments/create", params, 1052929, Payment.class, callback);
	}
}
