package com.s1.lib.config;

import android.content.Context;

import com.s1.lib.internal.ConfigStore;

/**
 * SDK-wide settings: the debug flag and environment from the shipped config, and the server's base
 * address, read from the system property "skynet.server" (default: the production address).
 */
public final class SdkConfig {

	public static final String DEFAULT_SERVER = "http://api.skynet.example/";
	public static boolean DEBUG;
	public static int environment;
	public static String baseUrl = System.getProperty("skynet.server", DEFAULT_SERVER);

	private SdkConfig() {
	}

	public static void init(Context context) {
		ConfigStore config = ConfigStore.getInstance(context);
		DEBUG = "true".equals(config.get("debug"));
		String env = config.get("environment");
		environment = env == null ? 0 : Integer.parseInt(env);
		baseUrl = System.getProperty("skynet.server", DEFAULT_SERVER);
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
	}
}
