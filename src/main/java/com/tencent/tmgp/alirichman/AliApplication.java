package com.tencent.tmgp.alirichman;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybelix.game.android.app.GameApplicationBase;

/**
 * The game's Application: keeps the values the screens hand each other, the opening flags in
 * memory and the int values in the "alirichman" preferences.
 */
public class AliApplication extends GameApplicationBase {
	private static final String PREFS_NAME = "alirichman";

	private static AliApplication sInstance;

	private boolean openingToNext;
	private boolean showlaoding;

	public static AliApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		sInstance = this;
		super.onCreate();
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void writeInt(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

	public int readInt(String key, int defaultValue) {
		return getPrefs().getInt(key, defaultValue);
	}

	public void setOpeningToNext(boolean openingToNext) {
		this.openingToNext = openingToNext;
	}

	public boolean isOpeningToNext() {
		return openingToNext;
	}

	public void setShowlaoding(boolean showlaoding) {
		this.showlaoding = showlaoding;
	}
}
