/*
 * Recovers an unconfirmed payment by POSTing its order id and pay method to the payment-callback
 * endpoint, with up to five attempts one second apart. On a server error it may send a save-order
 * message carrying "orderId_payMethod", then retries. A response containing "true" reports OK to
 * the result handler and sends a lost-order message carrying the order id. The Handler is the link
 * back to CallbackHandler's insert and delete.
 */
package com.tellerex.idreamsky.plugin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.http.HttpRequest;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 补单
 * 
 */
public class LostTask implements ProguardMethod, Runnable {

	// LogCat的TAG
	private String TAG = this.getClass().getCanonicalName();
	// 计费方式
	private final int mPayMethod;
	// 补单的订单号
	private final String mOrderId;
	// resultHandler
	private final PluginCallback mResultHandler;
	// 接收补单结果消息的handler
	private final Handler mHandler;
	// 是否为查询调用
	private final boolean mIsQuery;
	// 计数
	AtomicInteger mRunCount = new AtomicInteger(1);
	/**
	 * The attempt number of the current run, as read from mRunCount.
	 */
	private volatile int mCount;

	public LostTask(String orderId, int payMethod, boolean isQuery, Handler mainHandler, PluginCallback resultHandler) {
		if (SdkConfig.DEBUG) {
			Log.d(TAG, "LostTask()");
		}
		mOrderId = orderId;
		mPayMethod = payMethod;
		mIsQuery = isQuery;
		mHandler = mainHandler;
		mResultHandler = resultHandler;
		// The counter is reset to 1 and mCount starts at 1, so the first run is numbered as
		// attempt 1.
		mCount = mRunCount.getAndSet(1);
	}

	/**
	 * 补单逻辑
	 */
	@Override
	public void run() {
		// 每次跑次数加上1
		mCount = mRunCount.getAndIncrement();
		// getAndIncrement returns the value from before the add, so attempts are numbered 1 to 5.
		// The sixth call, reached by recursion after the fifth failure, stops here.
		if (mCount > 5) {
			if (SdkConfig.DEBUG) {
				Log.e(TAG, "已经满五次啦！");
			}
			return;
		} else {
			if (SdkConfig.DEBUG) {
				Log.d(TAG, "LostTask->run，跑起啦！");
			}
			if (SdkConfig.DEBUG) {
				Log.i(TAG, "LostTask->count:" + mCount);
			}
			Message lostMsg = Message.obtain();
			lostMsg.obj = mOrderId;
			HashMap<String, Object> parameters = new HashMap<String, Object>(0);
			parameters.put("paymentstate", 1);
			parameters.put("order_id", mOrderId);
			parameters.put("auth_game_type", SdkContext.getInstance().getConfigValue("game_type"));
			parameters.put("paymethod", mPayMethod);
			HttpRequest request = RequestHelper.createRequest("POST", "paymentcallback/sdk", parameters, 1052929);
			Object tmpResult = new RequestExecutor(request).execute((Class) null);
			// Any result that is not a ServerError is cast to String in the else branch below.
			if (tmpResult instanceof ServerError) {// 请求失败
				Log.e(TAG, "chargeCallBack Failed");
				lostMsg.what = SdkPluginMSDK.MSG_SAVE_ORDER;
				// 失败的msg
				lostMsg.obj = mOrderId + "_" + mPayMethod;
				// 非查询调用且第一次失败时通知
				if (mHandler != null && !mIsQuery && mCount == 1) {
					mHandler.sendMessage(lostMsg);
				}
				// 没满五次就调用
				if (mCount <= 5) {
					// Retries by recursion on the same thread after a one-second sleep, so the
					// caller is held for about five seconds plus request time when every attempt
					// fails. An interrupt during the sleep lands in the catch and ends the
					// retries.
					try {
						// 休息1秒
						Thread.sleep(1 * 1000);
						// 调用一下run方法
						this.run();
					} catch (Exception e) {
						if (SdkConfig.DEBUG && e.getMessage() != null) {
							Log.e(TAG, e.getMessage());
						}
					}
				} else {
					if (SdkConfig.DEBUG) {
						Log.i(TAG, "LostTask->count:" + mCount);
					}
					if (SdkConfig.DEBUG) {
						Log.e(TAG, "LostTask 唉本次补单五次，最后还是失败了！");
					}
				}
			} else {
				String result = (String) tmpResult;
				if (SdkConfig.DEBUG) {
					Log.i(TAG, "send order [], response is " + result);
				}
				// Any response text containing "true" counts as success. Any other response sends
				// nothing, reports nothing and is not retried.
				if (result.contains("true")) {
					if (SdkConfig.DEBUG) {
						Log.d(TAG, "chargeCallBack->true");
					}
					if (mResultHandler != null) {
						mResultHandler.onHandlePluginResult(new PluginResult(ResultCode.OK));
					}
					// 成功的msg
					lostMsg.what = SdkPluginMSDK.MSG_LOST_ORDER;
					// The plain order id, without the pay method, is what CallbackHandler's
					// lost-order branch passes to delete.
					lostMsg.obj = mOrderId;

					if (mHandler != null) {
						mHandler.sendMessage(lostMsg);
					}
					Log.i(TAG, "After request launched, there are orders");
				}
			}
		}
	}
}
