package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.EPlatform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.VendorPlugin.hash;

/**
 * Stand-in for the QQ/WeChat sign-in platform (not available), with the calls SdkPluginMSDK makes.
 * WGLogin answers the observer on the main thread with an account and tokens computed from the
 * platform asked for and its app id; WeChat answers flag 2000 while its app (com.tencent.mm) is not
 * installed. An intent with the extra "from" = "hall" is a start from the store hall: handleCallback
 * answers it with OnWakeupNotify. Every call is recorded.
 */
public final class WGPlatform {

	/** The calls made, in order, as "name:args". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Activity sActivity;
	private static MsdkBaseInfo sInfo;
	private static WGPlatformObserver sObserver;

	private WGPlatform() {
	}

	public static void Initialized(Activity activity, MsdkBaseInfo info) {
		CALLS.add("Initialized:" + info.qqAppId + "," + info.wxAppId + "," + info.offerId);
		sActivity = activity;
		sInfo = info;
	}

	public static void WGSetPermission(int permission) {
		CALLS.add("WGSetPermission:" + permission);
	}

	public static void WGSetObserver(WGPlatformObserver observer) {
		sObserver = observer;
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return intent != null && "hall".equals(intent.getStringExtra("from"));
	}

	public static void handleCallback(Intent intent) {
		CALLS.add("handleCallback");
		if (wakeUpFromHall(intent)) {
			final WakeupRet ret = new WakeupRet();
			MAIN.post(() -> sObserver.OnWakeupNotify(ret));
		}
	}

	/** True for a second game activity while the one the platform was initialized with lives on. */
	public static boolean IsDifferentActivity(Activity activity) {
		return sActivity != null && sActivity != activity && sActivity.getClass() == activity.getClass()
				&& !sActivity.isFinishing();
	}

	public static void WGLogin(EPlatform platform) {
		CALLS.add("WGLogin:" + platform);
		final LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		boolean qq = platform == EPlatform.ePlatform_QQ;
		if (!qq && !installed("com.tencent.mm")) {
			ret.flag = 2000;
			ret.desc = "WeChat is not installed";
		} else {
			String appId = qq ? sInfo.qqAppId : sInfo.wxAppId;
			ret.open_id = hash(appId + "/" + sActivity.getPackageName()).substring(0, 32).toUpperCase();
			ret.user_id = ret.open_id;
			ret.pf = (qq ? "qq_m_" : "wechat_m_") + appId;
			ret.pf_key = hash(ret.pf + "/" + ret.open_id).substring(0, 16);
			long expires = System.currentTimeMillis() / 1000 + 7200;
			ret.token.add(new TokenRet(qq ? 1 : 3, hash("access/" + ret.open_id), expires));
			ret.token.add(new TokenRet(qq ? 2 : 5, hash((qq ? "pay/" : "refresh/") + ret.open_id), expires));
		}
		MAIN.post(() -> sObserver.OnLoginNotify(ret));
	}

	public static void WGLogout() {
		CALLS.add("WGLogout");
	}

	public static void onResume() {
		CALLS.add("onResume");
	}

	public static void onPause() {
		CALLS.add("onPause");
	}

	public static void onDestory(Activity activity) {
		CALLS.add("onDestory");
	}

	private static boolean installed(String packageName) {
		try {
			sActivity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
