/*
 * Static facade that forwards app lifecycle calls and player login and logout to DsStateV2API, and
 * every public method first checks isEnable so the host app still runs when that library is
 * absent. init must come first: it initializes the API and starts a TrackSessionStateThread kept
 * in mTs, which onExit later stops. Before init, onExit does nothing because mTs is still null.
 * Login and logout read the player, open and game IDs from the "sdk_manager" plugin and report
 * them only when a player ID exists.
 */
package com.dornero.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.RequestVo;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.JointManagerInterface;

public class SkynetDlog {
	private static final String TAG = SkynetDlog.class.getSimpleName();
	/**
	 * Set only by init, and each init call replaces the reference held here with a new thread.
	 */
	private static TrackSessionStateThread mTs;

	/**
	 * 初始化, 当应用启动时, 执行
	 */
	public static void init(Context context, String appid, String appKey,String sChannel,String sSubChannel,String gameVersion) {
		if (isEnable()) {
			try {
				DsStateV2API.initApi(context, appid, appKey, sChannel, sSubChannel, gameVersion);
			} catch (Exception e) {
				if (SdkConfig.DEBUG) {
					Log.e(TAG, "dlog init failed!");
				}
				e.printStackTrace();
			}
			// The tracking thread still starts when initApi throws, because the catch block only
			// logs and does not return.
			mTs=new TrackSessionStateThread(context);
			new Thread(mTs).start();
		}
	}

	/**
	 * 应用暂停调用
	 */
	public static void onPause(Context context) {
		if (isEnable()) {
			DsStateV2API.onPause(context);
		}
	}
	
	/**
	 * 应用恢复调用
	 */
	public static void onResume(Context context) {
		if (isEnable()) {
			DsStateV2API.onResume(context);
		}
	}

	
	/**
	 * 游戏账号登陆
	 */
	public static void onPlayerLogin(Context context) {
		if (isEnable()) {
			try {
				JointManagerInterface jmi = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
				String usersid =  (String)jmi.getExtendValue("player_id");
				String openId =  (String)jmi.getExtendValue("open_id");
				String gameId =(String)jmi.getExtendValue("game_id");
				// Nothing is reported without a player ID. The open and game IDs may still be null
				// or empty in the request.
				if(!TextUtils.isEmpty(usersid)){
					RequestVo vo = new RequestVo();
					vo.setvUsersid(usersid);vo.setvOpenId(openId);vo.setvGameId(gameId);
					DsStateV2API.PlayerLogin(vo);
				}
			} catch (Throwable tr) {
				if (SdkConfig.DEBUG) {
					Log.e(TAG, "onPlayerLogin error:" + tr.getMessage());
				}
			}
		}
	}
	
	/**
	 * 游戏账号登出
	 */
	public static void onPlayerLogout(Context context) {
		if (isEnable()) {
			try {
				JointManagerInterface jmi = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
				String usersid =  (String)jmi.getExtendValue("player_id");
				String openId =  (String)jmi.getExtendValue("open_id");
				String gameId =(String)jmi.getExtendValue("game_id");
				if(!TextUtils.isEmpty(usersid)){
					RequestVo vo = new RequestVo();
					vo.setvUsersid(usersid);vo.setvOpenId(openId);vo.setvGameId(gameId);
					DsStateV2API.PlayerLogout(vo);
				}
			} catch (Throwable tr) {
				if (SdkConfig.DEBUG) {
					Log.e(TAG, "onPlayerLogout error:" + tr.getMessage());
				}
			}
		}
	}
	
	/**
	 * 游戏退出
	 */
	public static void onExit() {
		if (isEnable()) {
			if(mTs!=null){
				mTs.exit();
			}
		}
	}
	
	private static boolean isEnable() {
		try {			
			// Passing false loads the class without initializing it, so this only tests that the
			// library is present. The test runs again on each public call.
			Class.forName("com.dsstate.v2.DsStateV2API", false,
					SkynetDlog.class.getClassLoader());
			return true;
		} catch (Throwable tr) {
			if (SdkConfig.DEBUG) {
				Log.e(TAG, "dlog jar is no found!");
			}
			return false;
		}
	}
}
