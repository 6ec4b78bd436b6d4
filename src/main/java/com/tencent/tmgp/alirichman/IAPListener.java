/*
 * Handles purchase SDK callbacks for init, billing, query and unsubscribe, turning the status
 * code, and on success the details map, into a readable result string. onInitFinish posts its text
 * to iapHandler. The billing, query and unsubscribe callbacks print their text and dismiss the
 * progress dialog on the owning AliRichman activity. The apply and download hooks do nothing.
 */
package com.tencent.tmgp.alirichman;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Purchase SDK callbacks: results are printed and the progress dialog is dismissed.
 */
public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";

	/**
	 * Activity whose progress dialog the finish callbacks close.
	 */
	private AliRichman context;

	private IAPHandler iapHandler;

	public IAPListener(AliRichman context, IAPHandler iaphandler) {
		this.context = context;
		this.iapHandler = iaphandler;
	}

	/**
	 * SDK initialization result, sent to the handler.
	 * */
	@Override
	public void onInitFinish(int status) {
		Log.d(TAG, "Init finish, status code = " + status);
		// obtainMessage makes iapHandler the target, so sendToTarget below delivers there.
		Message msg = iapHandler
				.obtainMessage(IAPHandler.INIT_FINISH);
		// Only the init result is posted to the handler, with what INIT_FINISH.
		msg.obj = "初始化结果：" + Purchase.getReason(status);
		msg.sendToTarget();
	}

	/**
	 * Billing result with the order details, if any.
	 * */
	@Override
	public void onBillingFinish(int status, HashMap details) {
		Log.d(TAG, "billing finish, status code = " + status);
		String result = "订购结果："; // 支付结果
		int what = 10001;
		Message msg = iapHandler.obtainMessage(what);

		// Statuses 102, 104 and 1001 all count as success; any other status appends the SDK's
		// reason text. E.g. status 104 with only OrderId "A1" yields the success text plus the
		// OrderID label and A1.
		if (status == 102
				|| status == 104
				|| status == 1001) {
			result += "订购成功";
			if (details != null) {
				String LeftDay = (String) details.get("LeftDay");
				// Each detail is appended only if present and non-blank after trimming, in the
				// fixed order LeftDay, OrderId, Paycode, TradeID, OrderType.
				if (LeftDay != null && LeftDay.trim().length() != 0) {
					result += ",剩余时间 ： " + LeftDay;
				}
				String OrderId = (String) details.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					result += ",OrderID ： " + OrderId;
				}
				String Paycode = (String) details.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result += ",Paycode:" + Paycode;
				}
				String tradeID = (String) details.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}
				String ordertype = (String) details.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += ",ORDERTYPE:" + ordertype;
				}
			}
		} else {
			result += Purchase.getReason(status);
		}
		
		// The dialog is dismissed for every status, so a failed billing also ends the wait.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	/**
	 * Query result with the purchase details, if any.
	 * */
	@Override
	public void onQueryFinish(int status, HashMap details) {
		Log.d(TAG, "license finish, status code = " + status);

		int what = 10002;
		Message msg = iapHandler.obtainMessage(what);

		String result = "查询成功,该商品已购买"; // 支付结果
		// The already-purchased text is the default and only status 101 keeps it; every other
		// status replaces it with the reason.
		if (status != 101) {
			result = "查询结果：" + Purchase.getReason(status);
		} else {
			// Same non-blank rule as billing, but only LeftDay, OrderId and Paycode are appended.
			String LeftDay = (String) details.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0) {
				result += ",剩余时间 ： " + LeftDay;
			}
			String OrderId = (String) details.get("OrderId");
			if (OrderId != null && OrderId.trim().length() != 0) {
				result += ",OrderID ： " + OrderId;
			}
			String Paycode = (String) details.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0) {
				result += ",Paycode:" + Paycode;
			}
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onUnsubscribeFinish(int status) {
		// No status is treated as success here; every result is the SDK's reason text.
		String result = "退订结果：" + Purchase.getReason(status);
		System.out.println(result);
		context.dismissProgressDialog();
	}

}
