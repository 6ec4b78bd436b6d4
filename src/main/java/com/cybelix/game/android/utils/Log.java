/*
 * Routes logging through android.util.Log and formats a message with String.format only when
 * arguments are given. A static flag set by init gates the debug and info levels, while warnings
 * and errors are written unconditionally.
 */
package com.cybelix.game.android.utils;

import android.content.Context;

/**
 * Logcat wrapper taking String.format arguments. Debug and info lines are written only after
 * init(context, true).
 */
public final class Log {
    private static boolean sDebug;

    public static void init(Context context, boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String format, Object... args) {
        if (sDebug) {
            android.util.Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (sDebug) {
            android.util.Log.i(tag, format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        android.util.Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    public static void e(String tag, Throwable e) {
        android.util.Log.e(tag, e.getMessage(), e);
    }

    private static String format(String format, Object... args) {
        // Without arguments the format string is used as it is, so a literal % in a message
        // without arguments is not parsed.
        return args.length == 0 ? format : String.format(format, args);
    }
}
