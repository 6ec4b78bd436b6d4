/*
 * Checks PhoneManager's static device queries, vibration and URL opening, as well as AppConfig's
 * typed values, flags and paths. It also checks ZhajinhuaSettings read from the app's assets, all
 * under Robolectric. setUp rebuilds the AppConfig singleton for each test's Application, and tests
 * that read settings call ZhajinhuaSettings.init first. Flags changed inside a test are set back
 * before it ends, so later tests see the defaults.
 */
package com.cybelix.game.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.tencent.tmgp.alirichman.ZhajinhuaSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The device and settings queries the engine makes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneManagerTest {

	/** AppConfig is process-wide, while Robolectric makes a new Application for each test. */
	@Before
	public void setUp() {
		// Nulling the static field drops the instance bound to an earlier test's Application
		// before init runs.
		ReflectionHelpers.setStaticField(AppConfig.class, "sInstance", null);
		AppConfig.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void staticQueriesVibrateAndOpenUrl() {
		ZhajinhuaSettings.init();
		assertEquals(Build.MODEL, PhoneManager.getDeviceModel());
		// Version, package and app name come from the test build's manifest and resources.
		assertEquals("1.0", PhoneManager.getVersionName());
		assertEquals("1", PhoneManager.getVersionCode());
		assertEquals("com.tencent.tmgp.alirichman", PhoneManager.getPackageName());
		assertEquals("阿里大富翁", PhoneManager.getAppName());
		// The resolution is two numbers joined by '*', and the Android id is 32 lowercase hex
		// characters.
		assertTrue(PhoneManager.getResolution().matches("\\d+\\*\\d+"));
		assertEquals("0", PhoneManager.getPhoneNumber());
		assertEquals("android", PhoneManager.getAppOS());
		assertEquals("0", PhoneManager.getChannelId());
		assertTrue(PhoneManager.getAndroidId().matches("[0-9a-f]{32}"));
		assertEquals(AppConfig.getInstance().getClientGUID(), PhoneManager.getClientGUID());
		assertFalse(PhoneManager.getClientGUID().isEmpty());

		Application app = (Application) AppConfig.getInstance().getAppContext();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		PhoneManager.vibrate();
		assertTrue(shadowOf(vibrator).isVibrating());
		// Cancelling resets the shadow, so the next check shows only what vibrate does with the
		// flag off.
		vibrator.cancel();
		AppConfig.getInstance().setValue(AppConfig.KEY_ENABLE_VIRBRATE, false);
		PhoneManager.vibrate();
		assertFalse(shadowOf(vibrator).isVibrating());
		// Set back so later tests vibrate again.
		AppConfig.getInstance().setValue(AppConfig.KEY_ENABLE_VIRBRATE, true);

		PhoneManager.openUrl("http://127.0.0.1/help");
		// Robolectric records started activities on the application's shadow; openUrl starts an
		// ACTION_VIEW intent for the address.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/help", browser.getDataString());
	}

	@Test
	public void appConfigValuesAndFlags() {
		AppConfig config = AppConfig.getInstance();
		config.setValue("gold", 1200);
		// 9_000_000_000 exceeds the int range, so the long overload stores and reads it; the
		// default's type picks the getValue overload.
		config.setValue("bestScore", 9_000_000_000L);
		config.setValue("zoom", 1.5);
		config.setValue("music", false);
		config.setValue("nick", "阿里");
		assertEquals(1200, config.getValue("gold", 0));
		assertEquals(9_000_000_000L, config.getValue("bestScore", 0L));
		assertEquals(1.5, config.getValue("zoom", 0.0), 0);
		assertFalse(config.getValue("music", true));
		assertEquals("阿里", config.getValue("nick", ""));
		// The cast selects the String overload; an absent key gives back the default, here null.
		assertNull(config.getValue("absent", (String) null));
		assertTrue(config.getInstallTime() > 0);

		assertTrue(config.isFirstLaunch());
		// Each flag is changed and then set back to true.
		config.saveFirstLaunch(false);
		assertFalse(config.isFirstLaunch());
		config.saveFirstLaunch(true);
		assertTrue(config.isPushNotificationEnabled());
		config.savePushNotificationEnable(false);
		assertFalse(config.isPushNotificationEnabled());
		config.savePushNotificationEnable(true);

		assertTrue(config.getResourcePath().endsWith("/Data"));
		assertTrue(config.getCachePath("avatar").endsWith("/cache/avatar"));
		// getCachePath creates the folder, not only its name.
		assertTrue(new java.io.File(config.getCachePath("avatar")).isDirectory());
		assertTrue(config.getTempDir().isDirectory());
	}

	@Test
	public void serverSettingsComeFromTheAssetsProperties() {
		ZhajinhuaSettings.init();
		ZhajinhuaSettings settings = ZhajinhuaSettings.getInstance();
		assertEquals("127.0.0.1", settings.getGameServerAddress());
		assertEquals(7011, settings.getGameServerPort());
		assertEquals("http://127.0.0.1:8080", settings.getCommonServerAddress().toString());
		// The download URI is the common server address plus /zhajinhua/res, with the platform and
		// the given version as query.
		assertEquals("http://127.0.0.1:8080/zhajinhua/res?p=android&v=1.0.0",
				settings.getResourceDownloadUri("1.0.0").toString());
		assertFalse(settings.showFPS());
	}
}
