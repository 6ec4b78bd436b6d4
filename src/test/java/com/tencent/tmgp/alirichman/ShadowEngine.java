/*
 * Robolectric shadows that replace static native methods of GL2JNILib and NativeHelper with
 * recorders. Each call appends one line of text to the shared calls list, so a test can assert
 * which engine calls the Java side made and in what order. The list is static and is not cleared
 * in this class. CopyOnWriteArrayList lets a test iterate it while another thread appends, without
 * ConcurrentModificationException.
 */
package com.tencent.tmgp.alirichman;

import com.cybelix.game.android.app.StartupOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the native engine for tests: records the calls the Java side makes into it.
 */
public class ShadowEngine {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    @Implements(GL2JNILib.class)
    public static class ShadowGL2JNILib {
        @Implementation
        protected static void setServer(String host, int port) {
            calls.add("setServer " + host + ":" + port);
        }

        @Implementation
        protected static void setPaths(String path) {
            calls.add("setPaths " + path);
        }

        @Implementation
        protected static void setStartupOptions(StartupOptions options) {
            // Only the showFPS field of the options is recorded.
            calls.add("setStartupOptions " + options.showFPS);
        }

        @Implementation
        protected static void touchEvent(int action, int x, int y, int pointerId) {
            // For example, action 0 at (10, 20) with pointer 1 is recorded as "touchEvent 0 10,20
            // #1".
            calls.add("touchEvent " + action + " " + x + "," + y + " #" + pointerId);
        }

        @Implementation
        protected static boolean onBackPressed() {
            calls.add("onBackPressed");
            // Answers false on every call, so callers that branch on the result always see the
            // false case.
            return false;
        }

        @Implementation
        protected static void callbackSelectImageResult(String filePath) {
            calls.add("callbackSelectImageResult " + filePath);
        }
    }

    @Implements(NativeHelper.class)
    public static class ShadowNativeHelper {
        @Implementation
        protected static void openingToNext() {
            calls.add("openingToNext");
        }
    }
}
