package com.dornero.android.impl;

import android.app.Activity;

import com.dornero.android.joint.api.ApiBase;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

/**
 * The "charge" plugin: the Ledou charge page and product purchase, both on the channel's pay
 * through sdk_manager (order at the server, then the vendor's pay), hosted on the current
 * activity; exit through the adapter.
 */
public class ChargePlugin extends Plugin implements ChargeFrameInterface {

	private boolean chargeOnce;

	private static void charge(String cpOrderId, String serverId, float amount, String product,
			String productId, PluginCallback callback) {
		SdkManagerPlugin sdk = (SdkManagerPlugin) PluginManager.getInstance(null).getPlugin("sdk_manager");
		sdk.charge(SdkContext.getInstance().getCurrentActivity(), cpOrderId, serverId, amount, product,
				productId, callback);
	}

	@Override
	public void setCharegeOnce(boolean flag) {
		chargeOnce = flag;
	}

	@Override
	public boolean getCharegeOnce() {
		return chargeOnce;
	}

	/**
	 * The page without an amount: the player picks it (-1).
	 */
	@Override
	public void showChargeView(String serverId, String serverName, PluginCallback callback) {
		charge(null, serverId, -1f, serverName, null, callback);
	}

	@Override
	public void showChargeView(float amount, String product, String cpOrderId, String ext, PluginCallback callback) {
		charge(cpOrderId, ext, amount, product, null, callback);
	}

	@Override
	public void purchaseProduct(String productId, float price, String cpOrderId, String serverId, String ext,
			PluginCallback callback) {
		charge(cpOrderId, serverId, price, ext, productId, callback);
	}

	@Override
	public void showExit(Activity act, PluginCallback cb) {
		ApiBase.getInstace().exit(act, cb);
	}
}
