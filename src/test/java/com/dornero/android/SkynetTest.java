/*
 * Drives the Skynet static facade end to end under Robolectric, with the "37Gwan" channel picked,
 * a ChannelServer for the server side, and FiveGwanSDK and VendorPlugin recording what reaches the
 * vendor layer. Every listener and callback is the one Recorder, which appends short text events
 * to the shared events list. await idles the main looper until an event with the wanted prefix
 * shows up, then removes it. setUp has to run before each test because the server URL, the channel
 * choice and several static switches are process-wide state that would otherwise carry over from
 * the previous test. A charge creates a server order only after a sign-in.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dsstate.track.DsStateAPI;
import com.fivegwan.idreamsky.plugin.FiveGwanSDK;
import com.dornero.android.impl.SkynetPlugin;
import com.dornero.android.joint.api.ApiBase;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.VendorPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Skynet facade's calls through the 37Gwan adapter, its vendor stand-in and the channel server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetTest {

    /**
     * Static so the static Recorder class can reach it. A copy-on-write list lets callbacks add
     * from other threads while await iterates and removes, without a
     * ConcurrentModificationException.
     */
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    ChannelServer server;
    Activity activity;

    /** Records what the listeners and callbacks hear. */
    public static class Recorder implements Skynet.LoginListener, Skynet.ChargeCallback, Skynet.InitListener, Skynet.OnCallBack {
        public void onCallBack(int code) { events.add("code " + code); }
        /**
         * The bundle keys are constants Recorder inherits from the Skynet listener interfaces. The
         * event reads "login code openId sessionId extra", and the tests split it on spaces and
         * read each part by position.
         */
        public void onUserLoggedIn(Bundle b) {
            events.add("login " + b.getInt(EXTRAS_LOGIN_CODE) + " " + b.getString(EXTRAS_OPEN_ID) + " " + b.getString(EXTRAS_SESSION_ID) + " " + b.getString(CHANNEL_EXTRA_INFO));
        }
        public void onChargePageFinished() { events.add("unpaid"); }
        public void onOrderCreated(String extraInfo, String serverId, String orderId) { events.add("order " + extraInfo + " " + serverId + " " + orderId); }
        public void onSuccess() { events.add("init ok"); }
        public void onError(String code) { events.add("init error " + code); }
        public void onComplete() { events.add("complete"); }
    }

    /**
     * One instance serves as login, init, charge and completion listener, so every result lands in
     * the same events list.
     */
    final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = new ChannelServer();
        // The server is started before its URL is put in the skynet.server system property, and
        // both happen before any test calls initialize.
        System.setProperty("skynet.server", server.url());
        // The event list, the vendor call log and both FiveGwanSDK switches are static, so they
        // are reset here; otherwise one test's leftovers could satisfy another test's await or
        // assertions.
        events.clear();
        VendorPlugin.CALLS.clear();
        FiveGwanSDK.paid = false;
        FiveGwanSDK.cancelLogin = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Needs the activity as its context, so it runs after the activity is built.
        pickChannel(activity, "37Gwan");
        Skynet.setLoginListener(rec);
    }

    @After
    public void tearDown() {
        server.stop();
        // paid is reset here too, so a test that sets it cannot leave it on for whatever runs next
        // in the process.
        FiveGwanSDK.paid = false;
    }

    /** Makes channel the configured channel_id and drops the adapter picked before. */
    public static void pickChannel(Context context, String channel) throws Exception {
        // Writes into the map ConfigStore.getAll returns, then nulls ApiBase's static sInstance
        // through reflection, so the next lookup does not reuse the adapter chosen under the
        // earlier channel.
        ConfigStore.getInstance(context).getAll().put("channel_id", channel);
        Field adapter = ApiBase.class.getDeclaredField("sInstance");
        adapter.setAccessible(true);
        adapter.set(null, null);
    }

    /** Runs the main looper until an event starting with prefix arrives; returns it. */
    public static String await(String prefix) throws InterruptedException {
        // At most 1500 rounds of an idle plus a 10 ms sleep, so it gives up after roughly 15
        // seconds plus idle time. Idling first lets posts queued on the main looper deliver their
        // callbacks before each scan.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    // Removing the match means a later await with the same prefix needs a new
                    // event; this is how the three "complete" events below are counted one by one.
                    events.remove(e);
                    return e;
                }
            }
            Thread.sleep(10);
        }
        // The message lists the events that did arrive, which separates a wrong result from a
        // missing one.
        throw new AssertionError("no '" + prefix + "' in " + events);
    }

    void init() {
        // The init listener is set before initialize so the init result has somewhere to go.
        Skynet.setInitListener(rec);
        Skynet.initialize(activity, new SkynetSettings("alirichman_key", "alirichman_secret"));
    }

    String login() throws InterruptedException {
        Skynet.showLoginView(activity, "game");
        return await("login ");
    }

    @Test
    public void initializeLoadsPluginsAndReportsInit() throws Exception {
        // With the handler cleared the facade counts as uninitialized, so showLoginView must throw
        // before init runs.
        Skynet.sApiHandler = null;
        try {
            Skynet.showLoginView(activity, "game");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("please invoke Skynet.initialize() first", e.getMessage());
        }
        init();
        assertEquals("init ok", await("init"));
        assertTrue(VendorPlugin.CALLS.contains("FiveGwanSDK.init:1001"));
        assertSame(SkynetPlugin.getInstance(), PluginManager.getInstance(null).getPlugin("skynet"));
        // The DsStateAPI record joins the key given to SkynetSettings, the channel picked in setUp
        // and "1.0" with commas.
        assertTrue(DsStateAPI.EVENTS.contains("initApi:alirichman_key,37Gwan,1.0"));
        assertTrue(Skynet.sHasInitializingDone);
    }

    @Test
    public void signInExchangesVendorLoginAtServer() throws Exception {
        init();
        // Part 1 is the login code, part 2 the open id, part 3 the session id and part 4 the
        // channel extra info; the server's sessions map must map that session id back to the same
        // open id.
        String[] login = login().split(" ");
        assertEquals("6", login[1]);
        assertEquals(server.sessions.get(login[3]), login[2]);
        assertTrue(login[4].contains("\"id\":\"37w"));
        assertTrue(server.requests.contains("GET sns/s37wanLogin"));

        Skynet.changeAccount(activity);
        // Switching accounts yields a second login event, with code 2 and an open id different
        // from the first sign-in's.
        String[] other = await("login ").split(" ");
        assertEquals("2", other[1]);
        assertNotEquals(login[2], other[2]);

        FiveGwanSDK.cancelLogin = true;
        // With the vendor told to cancel, the result comes through onCallBack with code 1 instead
        // of a login event.
        Skynet.showLoginView(activity, "game");
        assertEquals("code 1", await("code"));
    }

    @Test
    public void chargeCreatesOrderAndReportsUnpaidOrPaid() throws Exception {
        init();
        Skynet.showChargePage("ex1", "s1", 6f, "coins", rec);
        assertEquals("unpaid", await("unpaid"));   // not signed in: no order
        // Before sign-in the charge page reports unpaid and the server records no order.
        assertTrue(server.orders.isEmpty());

        login();
        Skynet.showChargePage("ex1", "s1", 6f, "coins", rec);
        assertEquals("unpaid", await("unpaid"));
        assertEquals(1, server.orders.size());
        // Exactly one order exists here, so the first key of the orders map is its id; the vendor
        // pay call carries the name, the price 6.0, that id and 1001.
        assertTrue(VendorPlugin.CALLS.contains("FiveGwanSDK.pay:coins,6.0," + server.orders.keySet().iterator().next() + ",1001"));

        FiveGwanSDK.paid = true;
        // This overload takes no price, and the server stores "-1.0" as the order's price.
        Skynet.showChargePage("ex2", "s2", "gems", rec);
        String[] order = await("order").split(" ");
        assertEquals("ex2 s2", order[1] + " " + order[2]);
        assertEquals("-1.0", server.orders.get(order[3]).get("price"));
        Skynet.showLedouChargePage(3f, "gold", "ex3", "s3", rec);
        // Ledou charges also report through onOrderCreated, with order ids that begin with "o".
        assertTrue(await("order").startsWith("order ex3 s3 o"));
        Skynet.purchaseProduct("p9", 9f, "sword", "ex4", "s4", rec);
        order = await("order").split(" ");
        assertEquals("ex4 s4", order[1] + " " + order[2]);
        // The product id given to purchaseProduct, and the paymethod value "82", are what the
        // server stored on that order.
        assertEquals("p9", server.orders.get(order[3]).get("product_id"));
        assertEquals("82", server.orders.get(order[3]).get("paymethod"));
    }

    @Test
    public void signOutDashboardExitAndLifecycleReachAdapter() throws Exception {
        init();
        login();
        Skynet.logout(activity);
        // Sign-out reports through onCallBack with code 3.
        assertEquals("code 3", await("code"));
        Skynet.showDashboard(activity, rec);
        Skynet.showPausePage(activity, rec);
        Skynet.exit(activity, rec);
        // Dashboard, pause page and exit each end with onComplete, so three separate complete
        // events must be consumed.
        for (int i = 0; i < 3; i++) {
            await("complete");
        }
        assertTrue(DsStateAPI.EVENTS.contains("onExitEvent"));
        Skynet.onDispatcherCallback finished = o -> events.add("finished " + o);
        Skynet.antiAddictionQuery(activity, finished);
        Skynet.realNameRegister(activity, finished);
        // The two awaits run left to right and each removes one event; both callbacks receive
        // null.
        assertEquals("finished null finished null", await("finished") + " " + await("finished"));
        Skynet.showFloatView(activity);
        Skynet.dismissFloatView(activity);
        assertEquals("37Gwan", Skynet.getSkynetConfig(activity, "channel_id"));
        Skynet.setSkynetCache("k", "v");
        assertEquals("v", SdkContext.getInstance().getValue("k"));
        // Checking changeAccount and showDashboard in opposite directions shows that the answer
        // depends on the method name.
        assertTrue(Skynet.isNeedAchieveMethod("changeAccount"));
        assertFalse(Skynet.isNeedAchieveMethod("showDashboard"));

        Skynet.onResume(activity);
        Skynet.onPause(activity);
        Skynet.onStop(activity);
        Skynet.onActivityResult(1, 2, null);
        Skynet.onNewIntent(new Intent());
        // Each lifecycle call above must reach the vendor by name; onActivityResult also passes
        // its request and result codes.
        assertTrue(VendorPlugin.CALLS.containsAll(java.util.Arrays.asList("FiveGwanSDK.logout", "FiveGwanSDK.exit",
                "FiveGwanSDK.onResume", "FiveGwanSDK.onPause", "FiveGwanSDK.onStop", "FiveGwanSDK.onActivityResult:1,2",
                "FiveGwanSDK.onNewIntent")));
    }
}
