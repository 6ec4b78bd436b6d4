package com.tencent.tmgp.alirichman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.VideoView;

import com.dornero.android.ChannelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * These shadows replace the native engine bindings, so engine calls are recorded in
 * ShadowEngine.calls instead of reaching native code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEngine.ShadowGL2JNILib.class, ShadowEngine.ShadowNativeHelper.class})
public class GameStartTest {

    ChannelServer server;

    @Before
    public void setUp() throws Exception {
        // The call list is static and shared across tests, so it must be emptied before each one.
        ShadowEngine.calls.clear();
        server = new ChannelServer();
        System.setProperty("skynet.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper and lets the copy thread work until the activity starts another. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Tries up to 200 times, 10 ms apart (about 2 s), idling the main looper each time;
        // returns null if nothing was started.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void launchCopiesGameDataThenStartsTheGameAndSecondLaunchGoesStraightOn() throws Exception {
        // 50000 free blocks pass the storage check, so the copy begins.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        InitGameActivity first = Robolectric.buildActivity(InitGameActivity.class).setup().get();
        Intent next = nextStarted(first);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(AliRichman.class.getName(), next.getComponent().getClassName());
        File copy = new File(first.getFilesDir(), "miyoo.bin");
        // The copy counts as complete only when its length equals the asset's size.
        assertEquals(first.getAssets().open("miyoo.bin").available(), copy.length());
        assertTrue(first.isFinishing());

        // Clearing the dialog record lets the null check below show that the second launch opens
        // no progress dialog.
        ShadowDialog.reset();
        InitGameActivity second = Robolectric.buildActivity(InitGameActivity.class).setup().get();
        // With the data already copied no copy thread runs, so a single idle is enough to start
        // the game.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AliRichman.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressQueuedBehindTheFinishedCopyStartsTheGameOnce() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        InitGameActivity activity = Robolectric.buildActivity(InitGameActivity.class).setup().get();
        File copy = new File(activity.getFilesDir(), "miyoo.bin");
        long size = activity.getAssets().open("miyoo.bin").available();
        // Waits (up to 1000 × 10 ms) until the copy has its full size and the main looper has work
        // pending, meaning the copy's last message is queued.
        for (int i = 0; i < 1000 && (copy.length() < size || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        // A second progress message (COPY_START) waits behind the copy's last one, as with a larger file.
        Field handler = InitGameActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(activity)).sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one start is expected: the queued extra progress message must not start the game
        // a second time.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tooLittleStorageOffersRetryAndExit() {
        // Only 10 free blocks, so the launch shows the storage alert instead of copying.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 10, 10);
        InitGameActivity activity = Robolectric.buildActivity(InitGameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Space is restored before Retry is pressed, so the retry passes the check and moves on to
        // the progress dialog.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 10, 10);
        // A new activity with low space again; this time the negative button must finish it.
        InitGameActivity other = Robolectric.buildActivity(InitGameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void openingIsClosedBySkipTapAndVideoEndButNotByBack() throws Exception {
        AliApplication app = (AliApplication) RuntimeEnvironment.getApplication();
        ActivityController<AliRichman> game = Robolectric.buildActivity(AliRichman.class).setup();
        // On a first run, the main activity starts the opening video screen.
        assertEquals(OpeningActivity.class.getName(),
                shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());

        OpeningActivity skip = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        // Back is consumed (returns true) but does not close the opening.
        assertTrue(skip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(skip.isFinishing());
        skip.findViewById(R.id.imageButton).performClick();
        assertTrue(skip.isFinishing());
        // Skipping stores firstLogin = 1 and raises the opening-to-next flag that the main
        // activity reads.
        assertEquals(1, app.readInt("firstLogin", 0));
        assertTrue(app.isOpeningToNext());

        // On resume, the main activity reports "openingToNext" to the engine and clears the flag.
        game.pause().resume();
        assertTrue(ShadowEngine.calls.contains("openingToNext"));
        assertFalse(app.isOpeningToNext());

        OpeningActivity tap = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        VideoView video = tap.findViewById(R.id.videoView1);
        // The video it plays is one of the app's resources.
        tap.getContentResolver().openInputStream(Uri.parse(shadowOf(video).getVideoURIString())).close();
        long now = SystemClock.uptimeMillis();
        // A touch down on the video closes the opening, just as the skip button does.
        shadowOf(video).getOnTouchListener().onTouch(video, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(tap.isFinishing());

        OpeningActivity end = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        VideoView endVideo = end.findViewById(R.id.videoView1);
        // The completion callback closes the opening and raises the flag again; a null player is
        // enough for it.
        shadowOf(endVideo).getOnCompletionListener().onCompletion(null);
        assertTrue(end.isFinishing());
        assertTrue(app.isOpeningToNext());

        // firstLogin is now stored, so a fresh main activity no longer starts the opening.
        assertNull(shadowOf(Robolectric.buildActivity(AliRichman.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void mainActivityJoinsTheEngineAndAsksItOnBack() {
        AliRichman game = Robolectric.buildActivity(AliRichman.class).setup().get();
        assertTrue(ShadowEngine.calls.contains("setServer 127.0.0.1:7011"));
        assertTrue(ShadowEngine.calls.contains("setStartupOptions false"));
        assertTrue(ShadowEngine.calls.stream().anyMatch(c -> c.startsWith("setPaths ") && c.endsWith("/Data/")));

        long now = SystemClock.uptimeMillis();
        // The float x of 12.9 reaches the engine as 12, so coordinates are cut to integers.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12.9f, 30f, 0));
        assertTrue(ShadowEngine.calls.contains("touchEvent 1 12,30 #0"));

        // Back goes to the engine first, then an exit dialog appears; its positive button finishes
        // the activity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowEngine.calls.contains("onBackPressed"));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void pickedImagePathReachesTheEngine() throws Exception {
        AliRichman game = Robolectric.buildActivity(AliRichman.class).setup().get();
        // The static bridge opens a choice dialog; clicking item 1 starts a pick with
        // ACTION_GET_CONTENT for a result.
        PetBridger.onSelectImageFile();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        shadowOf(items).performItemClick(1);

        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        // The picked URI resolves to a 3-byte stream, so the file handed to the engine must be 3
        // bytes long.
        shadowOf(game.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        // idleFor advances the looper clock by 200 ms, so delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        String expected = null;
        // The result is reported from another thread, so the call list is polled up to 100 × 10
        // ms; the last matching entry gives the path of the file passed to the engine.
        for (int i = 0; i < 100 && expected == null; i++) {
            for (String call : ShadowEngine.calls) {
                if (call.startsWith("callbackSelectImageResult ")) {
                    expected = call.substring("callbackSelectImageResult ".length());
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(expected);
        assertEquals(3, new File(expected).length());
    }
}
