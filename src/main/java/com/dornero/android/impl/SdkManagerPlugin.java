/*
 * Adapts the plugin interface to the channel adapter from ApiBase.getInstace(), forwarding most
 * calls and turning the adapter's results into PluginResults for the caller. Sign-in takes two
 * steps: the adapter's login data goes to the server's OAuth exchange, and the JSON answer becomes
 * the current account in AccountManager, the saved credentials and values in SdkContext. Charging
 * also takes two steps: PaymentManager creates an order, then the adapter's charge page opens with
 * that order id. The stored account answer serves getExtendValue until a successful logout clears
 * it.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dornero.android.Skynet;
import com.dornero.android.joint.account.AccountManager;
import com.dornero.android.joint.account.CredentialStore;
import com.dornero.android.joint.api.ApiBase;
import com.dornero.android.joint.bean.Player;
import com.dornero.android.joint.pay.Payment;
import com.dornero.android.joint.pay.PaymentManager;
import com.s1.data.json.DataElement;
import com.s1.data.json.DataObject;
import com.s1.data.json.JsonSerializer;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;
import com.s1.lib.plugin.interfaces.JointManagerInterface;
import com.s1.lib.resource.ResourceHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The "sdk_manager" plugin: hands each call to the configured channel's adapter. A vendor sign-in
 * is exchanged at the server for the game's account (its answer becomes the login data); a charge
 * first creates the order at the server, then opens the vendor's pay with it.
 */
public class SdkManagerPlugin extends Plugin implements JointManagerInterface {

	/**
	 * The server's JSON answer from the last successful sign-in; null before any sign-in and after
	 * logout.
	 */
	private DataObject account;
	private Object extraObject;

	private static ApiBase api() {
		return ApiBase.getInstace();
	}

	private static void answer(PluginCallback cb, ResultCode code, Object data) {
		// Callers may pass a null callback, in which case the result is dropped.
		if (cb != null) {
			cb.onHandlePluginResult(new PluginResult(code, data));
		}
	}

	/**
	 * Starts the adapter's init with the current activity; its result goes to callback.
	 */
	@Override
	public void setInitListener(PluginCallback callback) {
		// Takes whichever activity SdkContext reports as current at the time of the call.
		initSdk(SdkContext.getInstance().getCurrentActivity(), callback);
	}

	@Override
	public void initSdk(Context context, final PluginCallback callback) {
		api().initialize(context, SdkContext.getInstance().getChannelConfig(), new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				Object data = result.getData();
				// The adapter's data is passed on as its String form, or as null when there is no
				// data.
				answer(callback, result.getStatus(), data == null ? null : String.valueOf(data));
			}
		});
	}

	@Override
	public void showLoginView(Activity context, String gameId, final PluginCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gameId", gameId);
		api().showLoginView(context, params, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				// A fresh login answers OK, while changeAccount below passes SHIFT so the caller
				// can tell that the account was switched.
				signIn(result, ResultCode.OK, callback);
			}
		});
	}

	@Override
	public void changeAccount(Activity context, final PluginCallback callback) {
		api().changeAccount(context, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				signIn(result, ResultCode.SHIFT, callback);
			}
		});
	}

	/**
	 * A vendor sign-in that succeeded is exchanged at the server; the account's token, secret and
	 * name are stored, and callback gets the account with okCode, or USER_CANCEL / USER_ERROR.
	 */
	void signIn(PluginResult vendor, final ResultCode okCode, final PluginCallback callback) {
		// Any adapter status other than OK ends the sign-in here: CANCEL becomes CANCEL with
		// USER_CANCEL, and every other status becomes ERROR with USER_ERROR.
		if (vendor.getStatus() != ResultCode.OK) {
			boolean cancel = vendor.getStatus() == ResultCode.CANCEL;
			answer(callback, cancel ? ResultCode.CANCEL : ResultCode.ERROR,
					cancel ? Skynet.LoginListener.USER_CANCEL : Skynet.LoginListener.USER_ERROR);
			return;
		}
		// The vendor data as text is both stored on the adapter and sent to the server; null data
		// becomes the string "null".
		final String vendorLogin = String.valueOf(vendor.getData());
		api().setSnsLoginInfo(vendorLogin);
		api().requestIdsOauth(vendorLogin, new OauthCallback() {
			@Override
			public void onSuccess(Object object) {
				// The server answers with a JSON string, and text() turns absent keys into null
				// fields.
				DataObject answer = DataObject.parse((String) object);
				AccountManager.Account a = new AccountManager.Account();
				a.session_id = text(answer, "session_id");
				a.player = new Player();
				a.player.id = text(answer, "player_id");
				a.player.nick_name = text(answer, "nick_name");
				AccountManager.getInstance().setCurrentAccount(a);
				CredentialStore store = new CredentialStore(getApplicationContext());
				// The session id and secret go to the credential store first, then the nickname
				// and player id are saved as the last user.
				store.saveCredentials(a.session_id, text(answer, "secret"));
				store.saveLastUser(a.player.nick_name, a.player.id);
				SdkContext sdk = SdkContext.getInstance();
				sdk.setValue("session_id", a.session_id);
				// channel_info holds the adapter's sign-in info serialized to JSON, which reflects
				// the setSnsLoginInfo call above.
				sdk.setValue("channel_info", new JsonSerializer().toJson(api().getSnsLoginInfo()));
				// Set before the callback runs, so getExtendValue already returns the new
				// account's values inside that callback.
				account = answer;
				answer(callback, okCode, answer);
			}

			@Override
			public void onError(ServerError serverError) {
				// A failed server exchange reports USER_ERROR, the same as a failed vendor
				// sign-in.
				answer(callback, ResultCode.ERROR, Skynet.LoginListener.USER_ERROR);
			}
		});
	}

	private static String text(DataObject o, String key) {
		DataElement e = o.get(key);
		// A missing key gives null instead of throwing.
		return e == null ? null : e.getAsString();
	}

	@Override
	public void showChargeView(Activity context, String extraInfo, String serverId, float amount,
			String productName, PluginCallback callback) {
		// Passes no product id, so this path charges an amount rather than a listed product.
		charge(context, extraInfo, serverId, amount, productName, null, callback);
	}

	/**
	 * Creates the order at the server, then opens the adapter's pay with it; OK from the pay
	 * gives the order (extra_info, order_id, server_id), any other answer its status.
	 */
	void charge(final Activity activity, final String extraInfo, final String serverId, final float amount,
			final String productName, final String productId, final PluginCallback callback) {
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("extra_info", extraInfo);
		extra.put("server_id", serverId);
		extra.put("product_id", productId);
		// The order is created first so that its order_id can be passed to the adapter's page; the
		// extra map carries the game's info, the server id and the product id.
		PaymentManager.createPayment(api().getPaymentMethod(), 1, amount, extra, new OauthCallback() {
			@Override
			public void onSuccess(Object object) {
				final Payment payment = (Payment) object;
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("orderId", payment.order_id);
				params.put("gameId", ResourceHelper.getString("sdk_manager_idreamsky_joint_game_id"));
				params.put("gameName", String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
				// The amount is passed boxed as a Float under wapMoney, for example 6.0.
				params.put("wapMoney", Float.valueOf(amount));
				params.put("productName", productName);
				params.put("product_id", productId);
				params.put("serverId", serverId);
				// submitTime is the current time in milliseconds, as text.
				params.put("submitTime", String.valueOf(System.currentTimeMillis()));
				api().showChargePage(activity, params, new PluginCallback() {
					@Override
					public void onHandlePluginResult(PluginResult result) {
						// A cancel, an error or any other status besides OK from the page is
						// passed through with the adapter's data.
						if (result.getStatus() != ResultCode.OK) {
							answer(callback, result.getStatus(), result.getData());
							return;
						}
						DataObject order = new DataObject();
						order.add("extra_info", extraInfo);
						order.add("order_id", payment.order_id);
						order.add("server_id", serverId);
						// The caller receives an order built from its own inputs and the server's
						// order id, not the adapter's data.
						answer(callback, ResultCode.OK, order);
					}
				});
			}

			@Override
			public void onError(ServerError serverError) {
				// A failure to create the order answers ERROR with the server's message, and the
				// charge page never opens.
				answer(callback, ResultCode.ERROR, serverError.message);
			}
		});
	}

	@Override
	public void enterPlatform(Context context, PluginCallback callback) {
		api().showDashboard(context, new HashMap<String, Object>(), callback);
	}

	@Override
	public void submitExtendData(Activity activity, String data) {
		api().submitExtendData(activity, data);
	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		api().exit(context, callback);
	}

	/**
	 * The account is dropped after callback has heard of a sign-out that succeeded.
	 */
	@Override
	public void logout(Context context, final PluginCallback callback) {
		api().logout(context, new PluginCallback() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				// The caller hears the result first, whatever its status.
				if (callback != null) {
					callback.onHandlePluginResult(result);
				}
				// Only an OK sign-out clears the account field, AccountManager's current account
				// and the session_id value; a failed or null result leaves them in place.
				if (result != null && result.getStatus() == ResultCode.OK) {
					account = null;
					AccountManager.getInstance().setCurrentAccount(null);
					SdkContext.getInstance().setValue("session_id", null);
				}
			}
		});
	}

	/**
	 * Whether the channel's adapter has its own body for the method.
	 */
	@Override
	public boolean hasMethod(String methodName) {
		// getDeclaredMethods lists only the methods declared by the adapter's own class, so a
		// method inherited from ApiBase reports false, and any overload with that name counts.
		for (Method m : api().getClass().getDeclaredMethods()) {
			if (m.getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setExtraObject(Object object) {
		extraObject = object;
	}

	@Override
	public void setCurrentActivity(Activity activity) {
		api().setApiCurrentContext(activity);
	}

	@Override
	public void setExtraBundle(Bundle extras) {
		api().setExtraBundle(extras);
	}

	/**
	 * A value of the signed-in account ("player_id", "open_id", "game_id", ...), null when
	 * signed out.
	 */
	@Override
	public Object getExtendValue(String key) {
		// Reads from the stored server answer, so only keys present in that answer give a value.
		return account == null ? null : text(account, key);
	}
}
