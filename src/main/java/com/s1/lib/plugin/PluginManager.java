package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Loads the SDK's plugins by name: "skynet" (the Skynet core), "sdk_manager" (the channel
 * adapter's face) and "charge" (charge pages on the adapter's pay).
 */
public class PluginManager {

	private static final String TAG = "PluginManager";
	private static final String[][] PLUGINS = {
			{"skynet", "com.dornero.android.impl.SkynetPlugin"},
			{"sdk_manager", "com.dornero.android.impl.SdkManagerPlugin"},
			{"charge", "com.dornero.android.impl.ChargePlugin"}};

	private static PluginManager sInstance;
	private Context context;
	private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

	private PluginManager(Context context) {
		this.context = context;
	}

	/**
	 * The context is taken from the first call that gives one; later calls may pass null.
	 */
	public static synchronized PluginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PluginManager(context);
		} else if (context != null) {
			sInstance.context = context;
		}
		return sInstance;
	}

	/**
	 * Creates and initializes every plugin; false, with the cause logged, when one fails.
	 */
	public boolean loadPlugins() {
		for (String[] entry : PLUGINS) {
			try {
				Class<?> c = Class.forName(entry[1]);
				Plugin plugin;
				try {
					Method m = c.getMethod("getInstance");
					plugin = (Plugin) m.invoke(null);
				} catch (NoSuchMethodException e) {
					plugin = (Plugin) c.newInstance();
				}
				plugin.initialize(context);
				plugins.put(entry[0], plugin);
			} catch (Throwable e) {
				Log.e(TAG, "failed to load plugin " + entry[0], e);
				return false;
			}
		}
		return true;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}
}
