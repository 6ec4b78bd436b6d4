/*
 * Passes through to Environment for the primary external storage directory and its mount state.
 */
package com.cybelix.game.android.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage queries.
 */
public final class StorageUtil {

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }
}
