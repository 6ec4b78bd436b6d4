/*
 * Feeds hand-built MotionEvents through EventDispatcher with a recording JNIBridge swapped in for
 * the engine's, then checks the touchEvent calls in order. Each call is recorded as "type:x,y#id".
 * In the expected string, downs are type 1, ups are 0 and each pointer of a move is 2. The
 * engine's bridge is put back in finally.
 */
package com.cybelix.game.android.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.cybelix.game.android.app.JNIBridge;
import com.cybelix.game.android.app.JNIBridgeManager;
import com.cybelix.game.android.app.StartupOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Multi-touch reaches the engine with each pointer's own id and coordinates. */
@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

	/**
	 * idXy holds one (id, x, y) triple per pointer; count is its length divided by 3, so a
	 * trailing partial triple is ignored.
	 */
	private static MotionEvent event(int action, int... idXy) {
		int count = idXy.length / 3;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = idXy[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idXy[3 * i + 1];
			coords[i].y = idXy[3 * i + 2];
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pointerDownAndUpCarryThePointerId() {
		final List<String> touches = new ArrayList<>();
		JNIBridge engine = JNIBridgeManager.getBridge();
		JNIBridgeManager.setBridge(new JNIBridge() {
			public void setStartupOptions(StartupOptions options) {}
			public void setServer(String address, int port) {}
			public void setupPaths() {}
			public void setPaths(String path) {}
			public void onResume() {}
			public void onPause() {}
			public void touchEvent(int type, int x, int y, int id) {
				touches.add(type + ":" + x + "," + y + "#" + id);
			}
		});
		try {
			// The pointer index sits above ACTION_POINTER_INDEX_SHIFT in the action, so these
			// values mark the pointer at index 1 or 2.
			int index1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int index2 = 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			EventDispatcher.dispatchEvent(event(MotionEvent.ACTION_DOWN, 0, 10, 20));
			EventDispatcher.dispatchEvent(event(MotionEvent.ACTION_POINTER_DOWN | index1, 0, 10, 20, 1, 100, 110));
			EventDispatcher.dispatchEvent(event(MotionEvent.ACTION_POINTER_DOWN | index2, 0, 10, 20, 1, 100, 110, 2, 200, 210));
			// Index 1 still holds id 1, so the up is reported as 0:100,110#1.
			EventDispatcher.dispatchEvent(event(MotionEvent.ACTION_POINTER_UP | index1, 0, 10, 20, 1, 100, 110, 2, 200, 210));
			// With pointer 1 gone, pointer 2 sits at index 1.
			EventDispatcher.dispatchEvent(event(MotionEvent.ACTION_MOVE, 0, 11, 21, 2, 201, 211));
			// The same index now means id 2, and the up is reported with id 2 at 201,211.
			EventDispatcher.dispatchEvent(event(MotionEvent.ACTION_POINTER_UP | index1, 0, 11, 21, 2, 201, 211));
			EventDispatcher.dispatchEvent(event(MotionEvent.ACTION_UP, 0, 12, 22));
		} finally {
			JNIBridgeManager.setBridge(engine);
		}
		assertEquals("[1:10,20#0, 1:100,110#1, 1:200,210#2, 0:100,110#1, 2:11,21#0, 2:201,211#2, 0:201,211#2, 0:12,22#0]",
				touches.toString());
	}
}
