/*
 * Stand-in for the cocos2d-x engine's helper: the screen density of the running activity.
 */
package org.cocos2dx.lib;

import android.content.res.Resources;

public class Cocos2dxHelper {

    public static int getDPI() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
