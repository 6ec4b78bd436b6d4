/*
 * Keeps one process-wide instance that holds a map of runtime values, loaded from stored
 * preferences when it is created, along with the current activity and the application context.
 * getInstance(Context) must run first, because the no-argument getInstance only returns the field.
 * Values set here live in memory until commit writes them back. The configuration getters read
 * through ConfigStore with the stored context.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.util.DeviceIdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared state: runtime values (kept in the "skynet_values" preferences on commit), the
 * shipped configuration, the current activity and the process exit.
 */
public class SdkContext {

	/**
	 * Stays null until the first getInstance(Context) call, so an earlier getInstance() returns
	 * null.
	 */
	private static SdkContext sInstance;
	private Context context;
	private Activity currentActivity;
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	private SdkContext(Context context) {
		// The application context is kept instead of the one passed in, so the instance holds no
		// single activity's context.
		this.context = context.getApplicationContext();
		// Seeds the map with every stored entry of any type; later setValue calls override them in
		// memory only.
		values.putAll(prefs().getAll());
	}

	public static synchronized SdkContext getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SdkContext(context);
		} else {
			// Later calls swap in the caller's application context but keep the values already
			// loaded.
			sInstance.context = context.getApplicationContext();
		}
		return sInstance;
	}

	public static SdkContext getInstance() {
		return sInstance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("skynet_values", Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}

	public synchronized void setValue(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Writes the text values to the preferences, so they outlive the process.
	 */
	public synchronized void commit() {
		SharedPreferences.Editor editor = prefs().edit();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			// Values that are not Strings are skipped, so setValue("count", 3) is gone after a
			// restart while setValue("count", "3") survives.
			if (e.getValue() instanceof String) {
				editor.putString(e.getKey(), (String) e.getValue());
			}
		}
		// commit() writes synchronously, so the caller waits for the disk write while holding this
		// object's lock.
		editor.commit();
	}

	public Map<String, Object> getChannelConfig() {
		return ConfigStore.getInstance(context).getAll();
	}

	public String getConfigValue(String key) {
		return ConfigStore.getInstance(context).get(key);
	}

	public String getChannelId() {
		return getConfigValue("channel_id");
	}

	public String getSdkVersion() {
		return getConfigValue("sdk_version");
	}

	public String getAppVersion() {
		return getConfigValue("game_version");
	}

	public String getAppKey() {
		// Read from the runtime values rather than the shipped config; a non-String stored under
		// this key makes the cast throw ClassCastException.
		return (String) getValue("consumer_key");
	}

	public String getTagPrefix() {
		return getConfigValue("tag_prefix");
	}

	public String getNudid() {
		return DeviceIdUtil.getNudid(context);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * Finishes the current activity and ends the process; a positive delay waits that many
	 * milliseconds first.
	 */
	public void exit(long delay) {
		// A zero or negative delay skips the wait; an interrupt ends the wait early and the exit
		// still goes ahead.
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ignore) {
			}
		}
		if (currentActivity != null) {
			currentActivity.finish();
		}
		// Runs whether or not an activity was set.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
