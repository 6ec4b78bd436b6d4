package com.s1.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A plugin's texts and images, read from asset folders: each folder holds strings.properties
 * and images named key.png.
 */
public class ResourceManager {

	private static final String TAG = "ResourceManager";
	private final Context context;
	private final ArrayList<String> paths = new ArrayList<String>();
	private final Properties strings = new Properties();

	public ResourceManager(Context context) {
		this.context = context;
	}

	public void addResourcePath(String path) {
		paths.add(path);
		try {
			InputStream in = context.getAssets().open(path + "/strings.properties");
			try {
				strings.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "no strings in " + path);
		}
	}

	/**
	 * The text under key, or the key itself when no folder holds it.
	 */
	public String getString(String key) {
		return strings.getProperty(key, key);
	}

	public Drawable getDrawable(String key) {
		for (String path : paths) {
			try {
				return Drawable.createFromStream(context.getAssets().open(path + "/" + key + ".png"), key);
			} catch (Exception ignore) {
			}
		}
		return null;
	}
}
