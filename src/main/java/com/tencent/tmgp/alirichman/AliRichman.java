/*
 * Sets up and runs the game's main screen. At creation it initialises the settings and the engine
 * bridge, points the bridge at the game server, starts the purchase and channel SDKs, schedules
 * reminders and opens the opening screen on a first run. The lifecycle callbacks are forwarded to
 * the channel SDK, and resume and pause also to the bridge. Touches go straight to the engine's
 * event dispatcher, and Back is offered to the engine before any exit prompt. A portrait picker
 * puts a photo or a chosen image into a temp file and passes its path to the engine.
 */
package com.tencent.tmgp.alirichman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.app.JNIBridge;
import com.cybelix.game.android.app.JNIBridgeManager;
import com.cybelix.game.android.app.StartupOptions;
import com.cybelix.game.android.ui.DialogHost;
import com.cybelix.game.android.ui.EventDispatcher;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mm.purchasesdk.Purchase;

/**
 * The game's main activity: joins the settings, the engine bridge and the purchase SDK, and
 * hands touches, lifecycle and Back to the engine.
 */
public class AliRichman extends Cocos2dxActivity {
	/**
	 * Request codes that tell onActivityResult which picker has returned.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_IMAGE = 2;
	private static final String PORTRAIT_FILE = "portrait.jpg";

	private static AliRichman sInstance;

	/**
	 * Set when a dialog item is chosen and read in a later onActivityResult call, so it has to
	 * outlive the click handler.
	 */
	private File mPortraitFile;

	public static Activity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;

		ZhajinhuaSettings.init();
		ZhajinhuaJNIBridge.init();
		// Loads GL2JNILib here, so its handler belongs to the main thread.
		GL2JNILib.touch();

		ZhajinhuaSettings settings = ZhajinhuaSettings.getInstance();
		JNIBridge bridge = JNIBridgeManager.getBridge();
		bridge.setServer(settings.getGameServerAddress(), settings.getGameServerPort());
		bridge.setupPaths();
		StartupOptions options = new StartupOptions();
		// Only the FPS flag is copied from the settings; the other StartupOptions fields keep
		// their defaults.
		options.showFPS = settings.showFPS();
		bridge.setStartupOptions(options);

		// IAPHandler is bound to the main looper, so the purchase SDK's results reach it on the
		// main thread.
		Purchase.getInstance().init(this, new IAPListener(this, new IAPHandler()));
		// The login listener is set before initialize, and initialize runs before the SDK's own
		// onCreate.
		Skynet.setLoginListener(new SkynetLoginListener());
		Skynet.initialize(this, new SkynetSettings(Skynet.getSkynetConfig(this, "app_key"), Skynet.getSkynetConfig(this, "app_secret")));
		Skynet.onCreate(this, savedInstanceState);

		// Reminders: daily 12:00 and 20:00, Saturday 13:00, not-logged-in; this start is the last login.
		MyAlarmManager.setDailyAlarm(this);
		MyAlarmManager.setWeeklyAlarm(this);
		MyAlarmManager.setNotLoginAlarm(this);
		MyAlarmManager.hasLoginGame(this);

		// A missing firstLogin key reads as 0, so a fresh install also shows the opening screen on
		// top of this activity.
		if (AliApplication.getInstance().readInt("firstLogin", 0) == 0) {
			startActivity(new Intent(this, OpeningActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Skynet.onResume(this);
		JNIBridgeManager.getBridge().onResume();
		AliApplication app = AliApplication.getInstance();
		// Both flags are cleared before the native call so that a later resume does not run the
		// opening step again.
		if (app.isOpeningToNext()) {
			app.setOpeningToNext(false);
			app.setShowlaoding(false);
			NativeHelper.openingToNext();
		}
	}

	@Override
	protected void onPause() {
		// The bridge is paused before super.onPause, in the reverse order of onResume.
		JNIBridgeManager.getBridge().onPause();
		Skynet.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Skynet.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Skynet.onRestart(this);
	}

	@Override
	protected void onStop() {
		Skynet.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Skynet.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Skynet.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Skynet.onSaveInstanceState(this, outState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// super.dispatchTouchEvent is never called; the dispatcher's return value is the result.
		return EventDispatcher.dispatchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The engine closes its own dialogs and scenes first; only what it leaves reaches the
		// exit prompt.
		if (GL2JNILib.onBackPressed()) {
			return true;
		}
		// When the engine allows it, Back finishes at once without the prompt.
		if (GL2JNILib.canExitDirectly()) {
			finish();
			return true;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.app_exit_msg)
				.setPositiveButton(R.string.app_exit_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.app_exit_cacel, null)
				.show();
		// Back is consumed here so the default handling does not finish the activity while the
		// dialog is open.
		return true;
	}

	public void dismissProgressDialog() {
		DialogHost.getDialogHost(this).dismissProgressDialog();
	}

	/**
	 * Offers taking a photo or picking one from the gallery; the chosen picture's path goes to the
	 * engine.
	 */
	public void showSelectImageDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.pick_portrait_title)
				.setItems(R.array.select_image_dialog_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both choices use the same temp file name, so each new portrait
						// overwrites the previous one.
						mPortraitFile = new File(AppConfig.getInstance().getTempDir(), PORTRAIT_FILE);
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the camera writes the full image straight into the
							// file, so no copy is needed afterwards.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPortraitFile));
							startActivityForResult(intent, REQUEST_TAKE_PHOTO);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, REQUEST_PICK_IMAGE);
						}
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The channel SDK sees every result, cancelled ones and other request codes included,
		// before the filter below.
		Skynet.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PICK_IMAGE) {
			// The picked image may live in another app; a copy of it is what the engine reads.
			try {
				copyToPortraitFile(data.getData());
			} catch (IOException e) {
				Toast.makeText(this, R.string.load_portrait_failed, Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (requestCode != REQUEST_TAKE_PHOTO) {
			// Any other request code stops here; a camera result falls through, because the photo
			// is already in the file.
			return;
		}
		// Reached only after a camera shot or a successful copy.
		GL2JNILib.callbackSelectImageResultSafe(mPortraitFile.getAbsolutePath());
	}

	private void copyToPortraitFile(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			// Turning a null stream into IOException lets the caller show the same toast as for a
			// failed read.
			throw new IOException("No content at " + uri);
		}
		OutputStream out = new FileOutputStream(mPortraitFile);
		try {
			byte[] buffer = new byte[4096];
			int count;
			// Copies in 4096-byte chunks until read returns -1; FileOutputStream truncates any
			// older portrait first.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
