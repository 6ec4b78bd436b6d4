/*
 * Holds one static JNIBridge; getBridge returns null until setBridge stores one.
 */
package com.cybelix.game.android.app;

public final class JNIBridgeManager {
    private static JNIBridge sBridge;

    public static final JNIBridge getBridge() {
        return sBridge;
    }

    public static void setBridge(JNIBridge bridge) {
        sBridge = bridge;
    }
}
