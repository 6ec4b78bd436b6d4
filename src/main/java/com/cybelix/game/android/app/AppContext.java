/*
 * Wraps the application context in a process-wide ContextWrapper. init keeps only the first
 * context, and getInstance returns null before init. getAppLabel loads the label through
 * PackageManager on the first call and caches it.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public class AppContext extends ContextWrapper {

    private CharSequence mAppLabel;

    private static AppContext sInstance;

    public static final AppContext getInstance() {
        return sInstance;
    }

    public static final synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new AppContext(context);
        }
    }

    private AppContext(Context base) {
        super(base);
    }

    public CharSequence getAppLabel() {
        if (mAppLabel == null) {
            PackageManager pm = getPackageManager();
            mAppLabel = getApplicationInfo().loadLabel(pm);
        }
        return mAppLabel;
    }
}
