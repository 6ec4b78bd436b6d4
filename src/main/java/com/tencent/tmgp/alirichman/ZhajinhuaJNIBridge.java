/*
 * Lazily created singleton that implements JNIBridge by forwarding every callback, with its
 * arguments unchanged, to the matching static GL2JNILib method. init must run before
 * JNIBridgeManager can deliver events, since it registers the shared instance there.
 */
package com.tencent.tmgp.alirichman;

import com.cybelix.game.android.app.JNIBridge;
import com.cybelix.game.android.app.JNIBridgeManager;
import com.cybelix.game.android.app.StartupOptions;

public class ZhajinhuaJNIBridge implements JNIBridge {
    private static ZhajinhuaJNIBridge sInstance;

    public static void init() {
        JNIBridgeManager.setBridge(getInstance());
    }

    public static ZhajinhuaJNIBridge getInstance() {
        // Created on first use; init and direct callers share this one instance.
        if (sInstance == null) {
            sInstance = new ZhajinhuaJNIBridge();
        }

        return sInstance;
    }

    @Override
    public void touchEvent(int action, int x, int y, int id) {
        GL2JNILib.touchEvent(action, x, y, id);
    }

    @Override
    public void onPause() {
        GL2JNILib.onPause();
    }

    @Override
    public void onResume() {
        GL2JNILib.onResume();
    }

    @Override
    public void setupPaths() {
        GL2JNILib.setupPaths();
    }

    @Override
    public void setPaths(String documentDir) {
        GL2JNILib.setPaths(documentDir);
    }

    @Override
    public void setServer(String serverAddress, int serverPort) {
        GL2JNILib.setServer(serverAddress, serverPort);
    }

    @Override
    public void setStartupOptions(StartupOptions options) {
        GL2JNILib.setStartupOptions(options);
    }
}
