/*
 * Runs every row of CHANNELS through the SDK's public Skynet calls, and reads back what happened
 * from three places: the listener events gathered through SkynetTest, the calls recorded in
 * VendorPlugin.CALLS, and the sessions, orders and logins kept by ChannelServer. Each check first
 * calls use to pick the channel and clear what was heard so far. setUp keeps a copy of the live
 * config map, and tearDown restores it, because the init-key test removes and replaces entries in
 * place. After the loops, a scan of the log asserts that no adapter missed or failed a vendor
 * method.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dornero.android.joint.api.ApiBase;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.VendorPlugin;

import static com.dornero.android.SkynetTest.await;
import static com.dornero.android.SkynetTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each channel adapter, picked through the config's channel_id, with its vendor stand-in and the
 * channel server stand-in: sign-in, pay, sign-out, exit, the extra calls and the init key checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdaptersTest {

    /**
     * channel_id, the key the vendor's user is kept under in channel_info ("" for none), and what
     * answers: L sign-out, X exit, S account change, P pause page, D dashboard.
     */
    static final String[][] CHANNELS = {
            {"07073sy", "id", "LXSPD"}, {"2324", "", "LXD"}, {"37Gwan", "id", "LXSPD"}, {"AnZhi", "id", "LX"},
            {"Ater", "id", "XPD"}, {"BD", "id", "LXPD"}, {"Douwan", "", "P"}, {"Gfan", "id", "LXS"},
            {"Huawei", "", "LXPD"}, {"Kingsoft", "", "LXSPD"}, {"KuGou", "", "XSP"}, {"Kuaiwan", "id", "SD"},
            {"MZW", "", "LXP"}, {"MuMaYi", "id", "LXSPD"}, {"NDuo", "id", "LXSPD"}, {"Qihoo", "", "LXSPD"},
            {"Rg", "id", "XPD"}, {"Sogou", "id", "XSPD"}, {"TongBuTui", "uid", "LXPD"}, {"U96", "id", "XSPD"},
            {"UC", "", "LXPD"}, {"Umipay", "id", "SP"}, {"Vivo", "id", "XSPD"}};

    /**
     * Serves as both the login listener and the init listener. It feeds SkynetTest.events, which
     * await and answered read.
     */
    final SkynetTest.Recorder rec = new SkynetTest.Recorder();
    ChannelServer server;
    Activity activity;
    Map<String, Object> config;
    /**
     * A copy of the config as it stood at setUp. config is the store's own map, so changes made to
     * it by the tests must be undone from this copy.
     */
    HashMap<String, Object> shipped;

    @Before
    public void setUp() throws Exception {
        server = new ChannelServer();
        // Set before SdkContext is created, so that the SDK's server address is this test's
        // ChannelServer.
        System.setProperty("skynet.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.getInstance(activity);
        config = ConfigStore.getInstance(activity).getAll();
        shipped = new HashMap<String, Object>(config);
        Skynet.setLoginListener(rec);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        config.clear();
        config.putAll(shipped);
        // Switches back to the configured channel, so a later test does not start on whichever
        // channel ran last.
        use((String) shipped.get("channel_id"));
    }

    /** Makes channel the configured one and forgets the events and vendor calls heard so far. */
    void use(String channel) throws Exception {
        SkynetTest.pickChannel(activity, channel);
        events.clear();
        VendorPlugin.CALLS.clear();
    }

    /** Initializes Skynet on channel and signs in; returns the login event's fields. */
    String[] signIn(String channel) throws Exception {
        use(channel);
        Skynet.setInitListener(rec);
        Skynet.initialize(activity, new SkynetSettings("alirichman_key", "alirichman_secret"));
        assertEquals(channel, "init ok", await("init"));
        Skynet.showLoginView(activity, "game");
        // The limit of 5 keeps the channel-info JSON in one piece even if it has spaces. The
        // fields are: the word "login", a code, an open id, a session and the channel info.
        return await("login ").split(" ", 5);
    }

    /**
     * Idles the main looper once and reports whether event arrived, as the event itself or "". It
     * does not wait, so a channel that never answers gives "" at once. It also clears every event,
     * so the next check starts from nothing.
     */
    String answered(String event) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean seen = events.remove(event);
        events.clear();
        return seen ? event : "";
    }

    /** No adapter looked up a vendor method that its stand-in lacks, or called one that failed. */
    static void assertEveryVendorCallFound() {
        // Checks every log entry written so far in the test, across all channels.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.startsWith("no method ") || item.msg.startsWith("invoke "));
        }
    }

    @Test
    public void everyAdapterSignsInPaysUnpaidSignsOutAndExits() throws Exception {
        for (String[] c : CHANNELS) {
            String[] login = signIn(c[0]);
            assertEquals(c[0], "6", login[1]);
            // The server's sessions map goes from session to open id, so the open id in the event
            // must match the one the server gave that session.
            assertEquals(c[0], server.sessions.get(login[3]), login[2]);
            JSONObject info = new JSONObject(login[4]);
            // channel_info must be empty when the row names no key. When it names one, it must
            // hold exactly that key, with a non-empty value.
            assertEquals(c[0], c[1].isEmpty() ? 0 : 1, info.length());
            assertTrue(c[0], c[1].isEmpty() || info.getString(c[1]).length() > 0);

            Skynet.showChargePage("ex", "s1", 6f, "coins", rec);
            // The vendor does not report a payment here, so a charge is expected to end as
            // "unpaid".
            assertEquals(c[0], "unpaid", await("unpaid"));
            String order = null;
            // Finds this channel's order among all the orders on the server, and checks that the
            // paymethod stored with it matches the adapter's.
            for (Map.Entry<String, Map<String, String>> e : server.orders.entrySet()) {
                if (c[0].equals(e.getValue().get("channel_id"))) {
                    order = e.getKey();
                    assertEquals(c[0], String.valueOf(ApiBase.getInstace().getPaymentMethod()), e.getValue().get("paymethod"));
                }
            }
            String pay = "";
            for (String call : VendorPlugin.CALLS) {
                // Keeps the last recorded vendor call that is a pay call for this order.
                pay = call.contains("pay:") && call.contains(order) ? call : pay;
            }
            // Gfan has no pay; every other vendor's pay got the order with its values filled in
            assertEquals(c[0], c[0].equals("Gfan"), pay.isEmpty());
            assertFalse(pay, pay.contains("null"));

            Skynet.logout(activity);
            String out = answered("code 3").isEmpty() ? "" : "L";
            Skynet.exit(activity, rec);
            out += answered("complete").isEmpty() ? "" : "X";
            // Only the L and X letters of the row count here. For example, "LXSPD" expects "LX",
            // "XPD" expects "X", and "P" expects "".
            assertEquals(c[0], c[2].replaceAll("[^LX]", ""), out);
        }
        assertEveryVendorCallFound();
    }

    @Test
    public void everyAdapterForwardsItsExtraCalls() throws Exception {
        List<String> all = new ArrayList<String>();
        for (String[] c : CHANNELS) {
            String[] login = signIn(c[0]);
            Skynet.changeAccount(activity);
            // Rows that contain S expect a second login event. The others expect the "code 5"
            // event.
            String shift = await(c[2].contains("S") ? "login 2 " : "code 5");
            assertFalse(c[0], shift.contains(login[2]));
            String out = "";
            Skynet.showPausePage(activity, rec);
            out += answered("complete").isEmpty() ? "" : "P";
            Skynet.showDashboard(activity, rec);
            out += answered("complete").isEmpty() ? "" : "D";
            // Only P and D count here: "LXSPD" expects "PD", "SD" expects "D", and "LX" expects
            // "".
            assertEquals(c[0], c[2].replaceAll("[^PD]", ""), out);

            // The lifecycle and extra calls below assert nothing one by one. They are checked
            // through the log scan and through the containsAll list of expected vendor calls.
            Skynet.showFloatView(activity);
            Skynet.dismissFloatView(activity);
            Skynet.setExtraBundle(new Bundle());
            Skynet.submitExtendData(activity, "role");
            Skynet.onCreate(activity, null);
            Skynet.onRestart(activity);
            Skynet.onResume(activity);
            Skynet.onPause(activity);
            Skynet.onStop(activity);
            Skynet.onActivityResult(1, 2, null);
            Skynet.onNewIntent(new Intent());
            Skynet.onDestroy(activity);
            // use clears CALLS for each channel, so the calls are collected here to be checked
            // once every channel has run.
            all.addAll(VendorPlugin.CALLS);
        }
        assertEveryVendorCallFound();
        assertTrue(all.containsAll(Arrays.asList("KingsoftSdk.showPausePage", "TongBuTui.showDashboard",
                "SdkPluginUC.submitExtendData:role",
                "umipaySDK.setGameRolerInfo:role", "KuGouSdk.kuGouDestroy", "u96Sdk.onRestart")));

        // Qihoo's anti-addiction query and real-name registration, for the signed-in account
        signIn("Qihoo");
        Skynet.onDispatcherCallback finished = new Skynet.onDispatcherCallback() {
            public void onFinished(Object o) { events.add("finished " + o); }
        };
        Skynet.antiAddictionQuery(activity, finished);
        // The first query answers 0. After the registration, which answers null, the same query
        // answers 1, so the registration changes what later queries see.
        assertEquals("finished 0", await("finished"));
        Skynet.realNameRegister(activity, finished);
        assertEquals("finished null", await("finished"));
        Skynet.antiAddictionQuery(activity, finished);
        assertEquals("finished 1", await("finished"));
    }

    @Test
    public void gfanSignInSendsTheUserNameWhole() throws Exception {
        use("Gfan");
        SdkConfig.init(activity);
        // The token holds dashes, spaces, "&" and non-ASCII text. The part after the second "-" is
        // expected to reach the server unchanged.
        ApiBase.getInstace().requestIdsOauth("t0k-42-Li Lei & 李", new OauthCallback() {
            public void onSuccess(Object o) { events.add("oauth ok"); }
            public void onError(ServerError e) { events.add("oauth error " + e); }
        });
        assertEquals("oauth ok", await("oauth"));
        assertEquals("Li Lei & 李", server.logins.get(0).get("gfanname"));
    }

    @Test
    public void initWithAKeyMissingGivesTheAdaptersError() throws Exception {
        // channel, the key left out, what the init callback hears (none: the adapter stops with a toast)
        String[][] missing = {{"2324", "2324_CPID", "[]"}, {"37Gwan", "5GWAN_APP_KEY", "[]"},
                {"AnZhi", "ANZHI_APP_SECRET", "[]"}, {"Ater", "ATER_CP_ID", "[ERROR]"},
                {"BD", "BAIDU_EXCHANGE_RATIO", "[ERROR]"}, {"MuMaYi", "MUMAYI_GAME_NAME", "[ERROR]"},
                {"NDuo", "NDUO_APP_KEY", "[ERROR]"}, {"Sogou", "SOUGOU_API_KEY", "[]"},
                {"TongBuTui", "TONGBUTUI_APP_KEY", "[]"}, {"UC", "UC_SERVERID", "[]"}, {"Vivo", "VIVO_STORE_ID", "[]"},
                // a config that cannot be read: ERROR once, without the vendor's init
                {"MuMaYi", "MUMAYI_APP_ID", "[ERROR]", "unreadable"}, {"NDuo", "NDUO_APP_KEY", "[ERROR]", "unreadable"}};
        for (String[] m : missing) {
            use(m[0]);
            // The value is kept so it can be put back after the check, leaving the next row with a
            // full config.
            Object value = config.remove(m[1]);
            // Four-element rows put back an Integer in place of the missing value, so the key is
            // present but is not the String expected.
            if (m.length > 3) {
                config.put(m[1], 1);
            }
            final List<PluginResult.ResultCode> results = new ArrayList<PluginResult.ResultCode>();
            ApiBase.getInstace().initialize(activity, config, r -> results.add(r.getStatus()));
            // "[]" means the init callback never ran. "[ERROR]" means it ran once with ERROR.
            assertEquals(m[0], m[2], results.toString());
            // In every case the vendor's own init must not have been reached.
            assertTrue(m[0], VendorPlugin.CALLS.isEmpty());
            config.put(m[1], value);
        }

        use("Umipay");
        config.remove("UMIPAY_APP_SCRECT");
        try {
            // On this channel the missing key is expected to throw instead of reaching the
            // callback. Both fail calls make the test fail if init returns or the callback runs.
            ApiBase.getInstace().initialize(activity, config, r -> fail());
            fail();
        } catch (RuntimeException e) {
            assertTrue(VendorPlugin.CALLS.isEmpty());
        }

        // with IS_READ_FROM_ANDROIDMANIFEST "true" the keys come from the manifest's meta-data
        Bundle meta = new Bundle();
        meta.putString("IS_READ_FROM_ANDROIDMANIFEST", "true");
        meta.putInt("UC_CP_ID", 7);
        meta.putInt("UC_APP_GAME_ID", 8);
        meta.putInt("UC_SERVERID", 9);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        use("UC");
        ApiBase.getInstace().initialize(activity, config, null);
        // The three ints come from the manifest meta-data, not from config. The init is given a
        // null callback here.
        assertEquals("[SdkPluginUC.init:false,7,8,9]", VendorPlugin.CALLS.toString());
    }
}
