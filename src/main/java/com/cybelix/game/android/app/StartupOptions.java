package com.cybelix.game.android.app;

import com.cybelix.game.android.annotation.CalledByJNI;

/**
 * Options handed to the native game layer once at start; native code reads the fields by name.
 */
@CalledByJNI
public class StartupOptions {
    /**
     * Whether the engine draws its FPS counter.
     */
    public boolean showFPS;
}
