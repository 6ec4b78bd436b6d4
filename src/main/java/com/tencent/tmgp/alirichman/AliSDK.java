package com.tencent.tmgp.alirichman;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cybelix.game.android.utils.Properties;
import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.model.RalvatixUserInfo;
import com.taobao.de.bd.model.ReceiveUserInfoListener;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.tbservice.RalvatixResponses;

import session.SessionStore;

/**
 * The game's link to the pay-and-credit service: one instance, started and paused with the
 * screens. It sets the service up with the app key and secret of assets/ralvatix.properties and
 * hands each result code the service reports to the engine.
 */
public class AliSDK implements ReceiveUserInfoListener {
	private static final String TAG = "AliSDK";

	private static AliSDK sInstance;

	private final RalvatixService service;

	private AliSDK(Context context) {
		Context app = context.getApplicationContext();
		Properties settings = new Properties();
		settings.loadAsset(app, "ralvatix.properties");
		service = RalvatixService.getService();
		service.initService(app, new RalvatixAppClientInfo(settings.getString("app.key", ""),
				settings.getString("app.secret", ""), app.getPackageName()), new EngineHandler(this), null);
	}

	public static synchronized AliSDK getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AliSDK(context);
		}
		return sInstance;
	}

	public void ralvaTixStart() {
		service.start();
	}

	public void ralvaTixPause() {
		service.pause();
	}

	/**
	 * Signed in: the engine gets the user id and the session, then the user's info.
	 */
	void onLogin() {
		RalvatixResponses.DepositResponse deposit = SessionStore.getDeposit();
		NativeHelper.afterLogin(deposit != null ? deposit.getUserStrId() : null,
				AuthManager.getInstance().getTaobaoAuth().getAccessToken());
		service.getUserInfo(this);
	}

	/**
	 * The user's nick and balance go to the engine; a failed request sends nothing.
	 */
	@Override
	public void onReceiveUserInfo(RalvatixUserInfo userInfo) {
		if (userInfo != null) {
			NativeHelper.taoBaoInfo(userInfo.getUserNick(), String.valueOf(userInfo.getRalvatixBalance()),
					RalvatixService.RALVATIX_AUTH_TYPE_TAOBAO);
		}
	}

	/**
	 * Hands each result code of the service to the engine native that names it.
	 */
	static class EngineHandler extends Handler {
		final AliSDK sdk;

		EngineHandler(AliSDK sdk) {
			super(Looper.getMainLooper());
			this.sdk = sdk;
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "service result " + msg.what);
			switch (msg.what) {
			case RalvatixService.LOGIN_SUCCESS:
			case RalvatixService.LOGIN_SUCCESS_WITH_REWARD:
				sdk.onLogin();
				break;
			case RalvatixService.RALVATIX_SERVICE_AUTH_EXPIRED:
				NativeHelper.afterLogout();
				break;
			case RalvatixService.RALVATIX_SERVICE_CONSUME_RESULT_SUCCESSFUL:
			case RalvatixService.RALVATIX_SERVICE_CONSUME_RESULT_FAIL:
			case RalvatixService.RALVATIX_SERVICE_CONSUME_RESULT_NEED_LATER_CONFIRM:
			case RalvatixService.RALVATIX_SERVICE_CONSUME_RESULT_USER_BACK_OPERATION:
			case RalvatixService.RALVATIX_SERVICE_CONSUME_RESULT_TOO_MANY_UNCONFIRMED_ORDERS:
			case RalvatixService.RALVATIX_SERVICE_CONSUME_RESULT_NOT_BIND_ALIPAY:
			case RalvatixService.RALVATIX_SERVICE_CHARGE_RESULT_USER_BACK_OPERATION:
				NativeHelper.consumeRalvatixState(msg.what, "", "", 0);
				break;
			default:
				break;
			}
		}
	}
}
