/*
 * Converts Android multi-touch MotionEvents into per-pointer calls flagged up, down or move, which
 * touchEvent forwards to the native bridge with coordinates truncated to ints. A first touch
 * reports pointer id 0 and extra pointers report their own ids. A move reports every pointer in
 * the event, and the final up releases every pointer still in it.
 */
package com.cybelix.game.android.ui;

import android.view.MotionEvent;

import com.cybelix.game.android.app.JNIBridgeManager;

public class EventDispatcher {

    private static final int FLAG_UP = 0;
    private static final int FLAG_DOWN = 1;
    private static final int FLAG_MOVE = 2;

    public static boolean dispatchEvent(MotionEvent event) {
        int action = event.getAction();
        int type = action & MotionEvent.ACTION_MASK;
        int pointerCount = event.getPointerCount();
        // The pointer bits of the action are the index of the pointer that went down or up; its
        // coordinates are read by index and native code gets its id.
        int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);

        // Compared against the whole action, which for a first touch carries no pointer bits; the
        // id is passed as the literal 0 rather than read from the event.
        if (action == MotionEvent.ACTION_DOWN) {
            touchEvent(FLAG_DOWN, event.getX(0), event.getY(0), 0);
        }
        if (type == MotionEvent.ACTION_POINTER_DOWN) {
            touchEvent(FLAG_DOWN, event.getX(pointerIndex), event.getY(pointerIndex), pointerId);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pointerCount; i++) {
                int id = event.getPointerId(i);
                touchEvent(FLAG_MOVE, event.getX(i), event.getY(i), id);
            }
        }
        if (type == MotionEvent.ACTION_POINTER_UP) {
            touchEvent(FLAG_UP, event.getX(pointerIndex), event.getY(pointerIndex), pointerId);
        }
        // The last lift releases every pointer the event still holds, so a two-pointer event
        // yields two FLAG_UP calls.
        if (action == MotionEvent.ACTION_UP) {
            for (int i = 0; i < pointerCount; i++) {
                int id = event.getPointerId(i);
                touchEvent(FLAG_UP, event.getX(i), event.getY(i), id);
            }
        }
        // Returns true for every action, including ones matched by no branch above.
        return true;
    }

    public static void touchEvent(int flag, float x, float y, int pointerId) {
        JNIBridgeManager.getBridge().touchEvent(flag, (int) x, (int) y, pointerId);
    }
}
