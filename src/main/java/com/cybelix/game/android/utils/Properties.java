package com.cybelix.game.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Key/value settings read from properties files in the assets. A later file overrides an earlier
 * one; a missing file is skipped.
 */
public class Properties {
    private static final String TAG = "Properties";

    private final java.util.Properties mValues = new java.util.Properties();

    public void loadAsset(Context context, String name) {
        try {
            InputStream stream = context.getAssets().open(name);
            try {
                mValues.load(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot load %s: %s", name, e.getMessage());
        }
    }

    public void loadAssets(Context context, String... names) {
        for (String name : names) {
            loadAsset(context, name);
        }
    }

    public String getString(String key, String defaultValue) {
        return mValues.getProperty(key, defaultValue);
    }

    /**
     * A missing or non-numeric value gives the default.
     */
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(mValues.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
