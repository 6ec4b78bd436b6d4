/*
 * Plugin contract for payment screens. It covers a charge-once flag, two forms of the charge view
 * (by server, or by amount and product), a purchase by product ID, and an exit prompt. Results
 * come back through PluginCallback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

public interface ChargeFrameInterface extends PluginCommonInterface{
	public void setCharegeOnce(boolean flag);
	public boolean getCharegeOnce();
	public void showChargeView(String serverId, String serverName, PluginCallback callback);
	public void showChargeView(float amount, String product, String cpOrderId, String ext, PluginCallback callback);
	public void purchaseProduct(String productId, float price, String cpOrderId, String serverId, String ext, PluginCallback callback);
	public void showExit(Activity act, PluginCallback cb);
}
