package standin;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared part of the channel vendors' plugin stand-ins (not vendor code): records each call,
 * computes the signed-in user from what the plugin was given and answers its callbacks. Each
 * stand-in declares the methods its adapter looks up itself, since the adapters find them with
 * getDeclaredMethod.
 */
public abstract class VendorPlugin {

	/** The calls the stand-ins got, in order, as "Class.method" or "Class.method:args". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	/** The account number: changeAccount moves on to the next. */
	protected int account;

	protected void record(String method, Object... args) {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('.').append(method);
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? ':' : ',').append(args[i]);
		}
		CALLS.add(sb.toString());
	}

	/**
	 * The current account's user id: ten hex digits computed from the key the plugin was given,
	 * the app's package and the account number.
	 */
	protected String user(Context context, Object key) {
		return hash(key + "/" + context.getPackageName() + "/" + account).substring(0, 10);
	}

	/** The vendor's sign-in token for user, computed with key. */
	protected static String token(Object key, String user) {
		return hash(key + ":" + user).substring(0, 16);
	}

	protected static void answer(PluginCallback cb, ResultCode code, Object data) {
		if (cb != null) {
			cb.onHandlePluginResult(new PluginResult(code, data));
		}
	}

	protected static void ok(PluginCallback cb) {
		answer(cb, ResultCode.OK, null);
	}

	/** The stand-ins take no payment: pay answers ERROR "unpaid". */
	protected static void unpaid(PluginCallback cb) {
		answer(cb, ResultCode.ERROR, "unpaid");
	}

	/** SHA-1 of text in hex; the QQ/WeChat platform stand-in and the channel server compute with it too. */
	public static String hash(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
