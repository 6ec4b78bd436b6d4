/*
 * Defines the calls made into the native layer: startup options, server endpoint, paths, resume
 * and pause events, and touch events with a type, x, y and id.
 */
package com.cybelix.game.android.app;

public interface JNIBridge {

    public void setStartupOptions(StartupOptions options);

    public void setServer(String address, int port);

    public void setupPaths();

    public void setPaths(String path);

    public void onResume();

    public void onPause();

    public void touchEvent(int type, int x, int y, int id);
}
