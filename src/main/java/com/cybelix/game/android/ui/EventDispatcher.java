package com.cybelix.game.android.ui;

import android.view.MotionEvent;

import com.cybelix.game.android.app.JNIBridgeManager;

public class EventDispatcher {

    private static final int FLAG_UP = 0;
    private static final int FLAG_DOWN = 1;
    private static final int FLAG_MOVE = 2;

    /**
     * Turns one MotionEvent into per-pointer native touch calls and always reports the event as
     * consumed.
     */
    public static boolean dispatchEvent(MotionEvent event) {
        int action = event.getAction();
        int type = action & MotionEvent.ACTION_MASK;
        int pointerCount = event.getPointerCount();
        // These are the pointer bits of the action. They are used both to read coordinates and as
        // the id passed to native code.
        int pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        // DOWN, MOVE and UP carry no pointer bits, so they are compared as whole actions. The
        // POINTER variants are matched on the masked type.
        if (action == MotionEvent.ACTION_DOWN) {
            touchEvent(FLAG_DOWN, event.getX(0), event.getY(0), 0);
        }
        if (type == MotionEvent.ACTION_POINTER_DOWN) {
            touchEvent(FLAG_DOWN, event.getX(pointerId), event.getY(pointerId), pointerId);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pointerCount; i++) {
                int id = event.getPointerId(i);
                touchEvent(FLAG_MOVE, event.getX(i), event.getY(i), id);
            }
        }
        if (type == MotionEvent.ACTION_POINTER_UP) {
            touchEvent(FLAG_UP, event.getX(pointerId), event.getY(pointerId), pointerId);
        }
        // On the final UP, every pointer still in the event is reported as up.
        if (action == MotionEvent.ACTION_UP) {
            for (int i = 0; i < pointerCount; i++) {
                int id = event.getPointerId(i);
                touchEvent(FLAG_UP, event.getX(i), event.getY(i), id);
            }
        }
        return true;
    }

    public static void touchEvent(int flag, float x, float y, int pointerId) {
        // Coordinates are truncated toward zero, e.g. 12.9 becomes 12.
        JNIBridgeManager.getBridge().touchEvent(flag, (int) x, (int) y, pointerId);
    }
}
