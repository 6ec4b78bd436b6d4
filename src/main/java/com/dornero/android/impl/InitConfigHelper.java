/*
 * Fetches the init config from "app/init", sending the app key and the device sign.
 * InitConfigCallback then passes the result to saveInitConfig. When the config is marked fake,
 * saveInitConfig shows a non-cancelable dialog, and in every case it stores the config as encoded
 * JSON in server_config.data under the files directory. The dialog's download button leads through
 * DownloadClick to showReinstallDialog, whose only button starts an uninstall and kills the
 * process.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.utils.ConfigCache;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.utils.FileUtils;
import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.SdkContext;
import com.s1.data.json.JsonSerializer;

import java.io.File;
import java.util.HashMap;

public final class InitConfigHelper {

	/**
	 * Encodes the serialized JSON before it is written, so the file never holds plain JSON.
	 */
	static ConfigCache initConfigCache = new ConfigCache("initconfig");
	private static final String CONFIG_FILE_NAME = "server_config.data";

	public static void requestInitConfig() {
		SkynetPlugin skynet = SkynetPlugin.getInstance();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appkey", SdkContext.getInstance().getAppKey());
		String sign = DeviceInfo.getSign(skynet.getApplicationContext());
		paramsMap.put("sign", sign);
		String url = SdkConfig.baseUrl + "app/init";
		InitConfigCallback initConfigCallback = new InitConfigCallback();
		// Sends the same flag value that SkynetPlugin.requestApi uses when no token is needed.
		ApiRequest.request("POST", url, paramsMap,
				4352, InitConfig.class,
				initConfigCallback);
	}

	static void saveInitConfig(InitConfig initConfig) {
		SkynetPlugin skynet = SkynetPlugin.getInstance();
		Activity currentActivity = SdkContext.getInstance().getCurrentActivity();

		// The dialog cannot be cancelled, so the user must choose download or exit. The save below
		// still runs because show does not block.
		if (initConfig.fake) {
			AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
			builder.setMessage(skynet.getString("dialog_initconfig_msg"));
			builder.setCancelable(false);
			builder.setPositiveButton(skynet.getString("DOWNLOAD"),
					new DownloadClick(initConfig, skynet));
			builder.setNegativeButton(skynet.getString("EXIT"),
					new ExitProcessClick());

			try {
				// BadTokenException is thrown when the activity's window is no longer valid. The
				// dialog is then skipped but the config is still saved.
				builder.show();
			} catch (WindowManager.BadTokenException ignore) {
			}
		}

		File file_config = new File(skynet.getApplicationContext().getFilesDir(), CONFIG_FILE_NAME);
		try {
			// The old file is removed first. Any failure in serializing, encoding or writing is
			// swallowed, which can leave no config file at all.
			if (file_config.exists()) {
				file_config.delete();
			}
			String json = new JsonSerializer().toJson(initConfig);
			json = initConfigCache.encode(json);
			FileUtils.writeBytes(file_config, json.getBytes());
		} catch (Exception ex) {
			// 忽略
			if (SdkConfig.DEBUG) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Reached from DownloadClick after the download URL has been opened. The dialog offers a
	 * single button, which uninstalls the app.
	 */
	static void showReinstallDialog() {
		SkynetPlugin skynet = SkynetPlugin.getInstance();
		Activity currentActivity = SdkContext.getInstance().getCurrentActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		builder.setMessage(skynet.getString("dialog_initconfig_msg_2"));
		builder.setCancelable(false);
		builder.setPositiveButton(skynet.getString("chat_btn_sure"),
				new UninstallClick(skynet));
		builder.show();
	}
}
