package com.dornero.android;

import android.app.Activity;

import com.fivegwan.idreamsky.plugin.FiveGwanSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VendorPlugin;

/**
 * Plays the game's part against the channel SDK: initialize, sign in, charge (unpaid, then paid as
 * only a test may switch it), sign out, dashboard and exit, through the 37Gwan adapter, its vendor
 * stand-in and the channel server stand-in, printing what comes back. Run with
 * {@code mvn -q test -Dtest=SkynetExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetExample {

    @Test
    public void run() throws Exception {
        ChannelServer server = new ChannelServer();
        System.setProperty("skynet.server", server.url());
        SkynetTest.Recorder rec = new SkynetTest.Recorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkynetTest.pickChannel(activity, "37Gwan");
        Skynet.setInitListener(rec);
        Skynet.setLoginListener(rec);
        Skynet.initialize(activity, new SkynetSettings("alirichman_key", "alirichman_secret"));
        System.out.println("initialize: " + SkynetTest.await("init"));
        Skynet.showLoginView(activity, "game");
        System.out.println("showLoginView (code, open id, session, channel info): " + SkynetTest.await("login"));
        Skynet.showChargePage("cp-1", "server-1", 6f, "100 coins", rec);
        System.out.println("showChargePage: " + SkynetTest.await("unpaid") + ", orders at server: " + server.orders.keySet());
        FiveGwanSDK.paid = true;
        Skynet.purchaseProduct("sword", 9f, "Sword", "cp-2", "server-1", rec);
        System.out.println("purchaseProduct, paid: " + SkynetTest.await("order"));
        FiveGwanSDK.paid = false;
        Skynet.logout(activity);
        System.out.println("logout: " + SkynetTest.await("code"));
        Skynet.showDashboard(activity, rec);
        System.out.println("showDashboard: " + SkynetTest.await("complete"));
        Skynet.exit(activity, rec);
        System.out.println("exit: " + SkynetTest.await("complete") + ", vendor calls: " + VendorPlugin.CALLS);
        server.stop();
    }
}
