/*
 * Initialises logging, AppContext and AppConfig, in that order, when the application starts, so
 * later components can call their getInstance methods.
 */
package com.cybelix.game.android.app;

import android.app.Application;

import com.cybelix.game.android.utils.Log;

public class GameApplicationBase extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.init(this, debuggable());

        AppContext.init(this);

        AppConfig.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private boolean debuggable() {
        return true;
    }
}
