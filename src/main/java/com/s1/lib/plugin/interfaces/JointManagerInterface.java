/*
 * Contract for the plugin that SkynetDlog looks up as "sdk_manager". It covers SDK init, login,
 * charge, extended data, logout, account switching and exit, mostly reporting through
 * PluginCallback. setExtraObject, setExtraBundle and setCurrentActivity pass state in, and
 * getExtendValue reads values out by key.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.PluginCallback;

public interface JointManagerInterface extends PluginCommonInterface{

	public void setInitListener(PluginCallback callback);
	
	public void initSdk(Context context, PluginCallback callback);
	
	public void enterPlatform(Context context, PluginCallback callback);

	public void showLoginView(Activity context, String gameId, PluginCallback callback);

	public void showChargeView(Activity context, String serverId, String serverName, float charge,String ext, PluginCallback callback);

	public void submitExtendData(Activity activity, String gameId);

	public void exit(Context context, PluginCallback callback);

	public void logout(Context context, PluginCallback callback);

	public void changeAccount(Activity context, PluginCallback callback);

	public boolean hasMethod(String methodName);

	public void setExtraObject(Object object);

	public void setCurrentActivity(Activity activity);

	public void setExtraBundle(Bundle extras);

	/**
	 * Returns Object. SkynetDlog casts the values for "player_id", "open_id" and "game_id" to
	 * String.
	 */
	public Object getExtendValue(String key);
	
}
