/*
 * Checks that OpenUDID_manager takes a usable ANDROID_ID as the id and keeps an id it has stored
 * even after ANDROID_ID changes. It also checks that the id lands in shared preferences under
 * PREF_KEY and that RunJavaDemo.showRun adds one to runCount. Writing Settings.Secure under
 * Robolectric sets the ANDROID_ID that each new manager reads.
 */
package com.tencent.tmgp.alirichman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenUDIDTest {

	@Test
	public void generateSyncAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		OpenUDID_manager manager = new OpenUDID_manager(context);
		manager.generateOpenUDID();
		assertEquals("0123456789abcdef", manager.getOpenUDID());

		// A stored id wins over a new ANDROID_ID.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
		// After a fresh manager's sync, the first manager's value and the preferences file both
		// still hold the first ANDROID_ID.
		new OpenUDID_manager(context).sync();
		assertEquals("0123456789abcdef", manager.getOpenUDID());
		assertEquals("0123456789abcdef", context.getSharedPreferences("com.miyoo.main.preferences", 0)
				.getString(OpenUDID_manager.PREF_KEY, null));

		// runCount is static, so the test compares with the count read just before rather than a
		// fixed number.
		int runs = RunJavaDemo.runCount;
		RunJavaDemo.showRun();
		assertEquals(runs + 1, RunJavaDemo.runCount);
	}

	/** The generic, short or missing ANDROID_ID is replaced by a random hex id. */
	@Test
	public void badAndroidIdsAreReplaced() {
		Context context = RuntimeEnvironment.getApplication();
		// null is also written as the ANDROID_ID, covering a device that reports none.
		for (String bad : new String[] {"9774d56d682e549c", "12345", null}) {
			Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, bad);
			OpenUDID_manager manager = new OpenUDID_manager(context);
			manager.generateOpenUDID();
			assertNotEquals(bad, manager.getOpenUDID());
			// The pattern allows one to sixteen lowercase hex digits, so it fixes the alphabet and
			// the upper length but not an exact length.
			assertTrue(manager.getOpenUDID().matches("[0-9a-f]{1,16}"));
		}
	}
}
