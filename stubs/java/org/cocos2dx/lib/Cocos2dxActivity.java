/*
 * Stand-in for the cocos2d-x engine's activity (the engine's Java library is not here). It gives the
 * activity a Cocos2dxGLSurfaceView as content; no rendering happens.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
