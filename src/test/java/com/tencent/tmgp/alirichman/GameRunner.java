/*
 * Drives the game's launch flow under Robolectric: it starts the launcher activity, lets each
 * screen run, and follows every activity that screen starts. For each screen it prints the visible
 * text tree of the window and of any dialog that is showing. A local ChannelServer takes the
 * game's server calls, and a stubbed data partition gives enough free space for the launch to go
 * on.
 */
package com.tencent.tmgp.alirichman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornero.android.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android does (AliApplication from the manifest, then the launcher activity)
 * and follows each activity it starts, printing what each screen shows. Run with
 * {@code mvn -q test -Dtest=GameRunner}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {

    @Test
    public void run() throws Exception {
        // The game reads the server address from this system property, so it must be set before
        // the first activity is built.
        System.setProperty("skynet.server", new ChannelServer().url());
        // The data partition reports 100000 blocks with 50000 free and 50000 available, enough for
        // the launch's storage check to pass.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.tencent.tmgp.alirichman",
                InitGameActivity.class.getName());
        // The cap of 5 screens ends the loop even if screens keep starting one another; a null
        // intent ends it when a screen starts nothing.
        for (int screens = 0; next != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() runs the activity through create, start and resume before settle runs its
            // queued work.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            next = settle(activity);
            System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            // The latest dialog may belong to an earlier screen, so it is printed only while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
        }
    }

    /**
     * Lets the main looper and the copy thread run until the activity starts another one or
     * nothing more happens.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time so work
        // posted from background threads runs. It returns null if no activity was started.
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * A hidden view is skipped with its whole subtree. Children keep the same indent, so the
     * output is a flat list of visible leaf views and non-empty text views.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
