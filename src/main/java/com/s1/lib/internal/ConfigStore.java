/*
 * Loads the shipped properties file once into a map of trimmed strings that every caller shares.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's shipped configuration, read once from assets/skynet/config.properties: app key,
 * channel id, game id, versions and the channel's keys.
 */
public class ConfigStore {

	private static final String TAG = "ConfigStore";
	static final String CONFIG_FILE = "skynet/config.properties";
	private static ConfigStore sInstance;
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * A missing or unreadable file is only logged, which leaves an empty store whose get answers
	 * null for every key.
	 */
	private ConfigStore(Context context) {
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				p.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + CONFIG_FILE, e);
		}
		for (String key : p.stringPropertyNames()) {
			values.put(key, p.getProperty(key).trim());
		}
	}

	public static synchronized ConfigStore getInstance(Context context) {
		if (sInstance == null) {
			// Only the first caller's context is used, reduced to the application context, which
			// the singleton then keeps.
			sInstance = new ConfigStore(context.getApplicationContext());
		}
		return sInstance;
	}

	public String get(String key) {
		return (String) values.get(key);
	}

	/**
	 * Returns the live map, so a change made through it is seen by every later get.
	 */
	public Map<String, Object> getAll() {
		return values;
	}
}
