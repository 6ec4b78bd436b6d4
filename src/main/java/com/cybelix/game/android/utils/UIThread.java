/*
 * Queues Runnables on the main looper through one shared Handler, so they run later rather than
 * inside the call.
 */
package com.cybelix.game.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public final class UIThread {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void run(Runnable runnable) {
        sHandler.post(runnable);
    }
}
