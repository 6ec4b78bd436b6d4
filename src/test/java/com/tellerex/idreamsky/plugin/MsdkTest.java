/*
 * Drives the MSDK channel through Skynet's public calls and checks the effects recorded on the
 * local channel server, on WGPlatform and UnipayPlugAPI's static call lists, and on the listener
 * events that SkynetTest collects. Each test starts from setUp, which points Skynet at a fresh
 * server, clears the static recorders, chooses the MSDK channel, initializes it and empties the
 * order table. Payment tests follow an order from Unipay to the server's confirmation. When the
 * confirmation cannot be sent, the order is kept in the MSDKContentProvider table and sent again
 * at the next sign-in. Helpers wait on the main looper or on awaited event strings, so
 * asynchronous steps finish before the assertions.
 */
package com.tellerex.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dornero.android.ChannelServer;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetTest;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.plugin.PluginResult;
import com.tellerex.idreamsky.plugin.db.MSDKContentProvider;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.dornero.android.SkynetTest.await;
import static com.dornero.android.SkynetTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QQ/WeChat channel's jobs through Skynet, ApiMSDK, SdkPluginMSDK, the sign-in and Unipay
 * stand-ins and the channel server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MsdkTest {

    /**
     * Local channel server; each test gets a new one and tearDown stops it.
     */
    ChannelServer server;
    Activity activity;
    /**
     * Listener for init, login and charge results; it feeds the events list that await reads.
     */
    final SkynetTest.Recorder rec = new SkynetTest.Recorder();

    @Before
    public void setUp() throws Exception {
        server = new ChannelServer();
        // Skynet reads this property to find its server, so it must be set before initialize
        // below.
        System.setProperty("skynet.server", server.url());
        // The recorders are static and outlive a test, so they are cleared here or earlier calls
        // would leak into the assertions.
        events.clear();
        WGPlatform.CALLS.clear();
        UnipayPlugAPI.CALLS.clear();
        UnipayPlugAPI.PAID.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkynetTest.pickChannel(activity, "MSDK");
        // Android gives the manifest's icon; Robolectric only one it was handed.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                activity.getDrawable(com.tencent.tmgp.alirichman.R.drawable.icon));
        // Listeners are set before initialize so the "init" event is not missed.
        Skynet.setLoginListener(rec);
        Skynet.setInitListener(rec);
        Skynet.initialize(activity, new SkynetSettings("alirichman_key", "alirichman_secret"));
        // Clears orders stored by earlier tests; the lost-order tests count rows in this table.
        MSDKContentProvider.getInstance(activity).delete(SdkPluginMSDK.orderUri, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Static flag, reset so the next test starts with Unipay unpaid.
        UnipayPlugAPI.paid = false;
    }

    /** Runs the main looper until condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 10 ms each, about 15 seconds; if the condition is still false,
        // the assertion below fails the test.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The order table's rows as "orderid/paymethod". */
    List<String> orders() {
        List<String> rows = new CopyOnWriteArrayList<String>();
        Cursor c = MSDKContentProvider.getInstance(activity).query(SdkPluginMSDK.orderUri, null, null, null, null);
        // Builds one entry per row, for example "lost7/88".
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("orderid")) + "/" + c.getInt(c.getColumnIndex("paymethod")));
        }
        c.close();
        return rows;
    }

    /**
     * Sets the login type that the plugin reads, then waits for the login event. Callers split it
     * on spaces: field 2 is the session, field 3 is the server's key for that session, and field 4
     * is JSON.
     */
    String signIn(String loginType) throws InterruptedException {
        Skynet.setSkynetCache("LoginType", loginType);
        Skynet.showLoginView(activity, "game");
        return await("login ");
    }

    @Test
    public void initHandsPluginItsKeysAndBadRateFails() throws Exception {
        assertEquals("init ok", await("init"));
        assertTrue(WGPlatform.CALLS.contains("Initialized:1101001,wx1101001,1101001"));
        Map<String, Object> config = ConfigStore.getInstance(activity).getAll();
        // A rate that is not a number; re-initializing with it must produce no event and no
        // WGPlatform call.
        config.put("MSDK_PAY_RATE", "ten");
        try {
            WGPlatform.CALLS.clear();
            Skynet.initialize(activity, new SkynetSettings("alirichman_key", "alirichman_secret"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.isEmpty());
            assertTrue(WGPlatform.CALLS.isEmpty());
        } finally {
            // Restored in finally so the valid rate is back even if an assertion above fails.
            config.put("MSDK_PAY_RATE", "10");
        }
    }

    @Test
    public void signInWithQqAndWechatReachesListener() throws Exception {
        String[] qq = signIn("qqlogin").split(" ");
        assertEquals("6", qq[1]);
        assertEquals(server.sessions.get(qq[3]), qq[2]);
        // The QQ result carries the platform and a pay_token in its JSON.
        assertTrue(qq[4].contains("\"platform\":\"qq\"") && qq[4].contains("\"pay_token\":\""));
        assertTrue(server.requests.contains("GET sns/msdkLogin"));

        Skynet.setSkynetCache("LoginType", "wechatlogin");
        Skynet.showLoginView(activity, "game");
        assertEquals("code 5", await("code"));   // WeChat not installed: flag 2000
        assertEquals(activity.getString(com.tencent.tmgp.alirichman.R.string.not_install_weixin),
                ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Once a package with WeChat's name is installed, the same request reaches sign-in instead
        // of the not-installed toast.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        String[] wx = signIn("wechatlogin").split(" ");
        assertTrue(wx[4].contains("\"platform\":\"wexin\""));
        // A second sign-in gets a different session from the first.
        assertFalse(wx[2].equals(qq[2]));
    }

    @Test
    public void loginFlagsGiveTheirResults() throws Exception {
        SdkPluginMSDK plugin = new SdkPluginMSDK();
        final List<String> results = new CopyOnWriteArrayList<String>();
        plugin.callbacks.put("login", r -> results.add(String.valueOf(r.getStatus())));
        // Of these four flags, only one yields a login callback, and its status is ERROR.
        for (int flag : new int[] {1001, 2005, 2008, 7}) {
            LoginRet ret = new LoginRet();
            ret.flag = flag;
            plugin.new PlatformObserver().OnLoginNotify(ret);
        }
        assertEquals("[ERROR]", results.toString());
    }

    @Test
    public void payConfirmsOnlyWhatUnipayWasPaidFor() throws Exception {
        // Takes the openid out of the JSON in field 4 of the login event.
        String openId = signIn("qqlogin").split(" ")[4].replaceAll(".*\"openid\":\"(\\w+)\".*", "$1");
        Skynet.showChargePage("ex1", "s1", 6f, "coins", rec);
        assertEquals("unpaid", await("unpaid"));
        // 6 at rate 10 gives 60 in Unipay's save call; the trailing space separates the arguments
        // from what follows.
        String save = "SaveGameCoinsWithNum:" + openId + ",60,1101001,release,qq_m_1101001,icon ";
        assertTrue(UnipayPlugAPI.CALLS.stream().anyMatch(c -> c.startsWith(save) && !c.endsWith(" 0")));
        // An unpaid charge must not be confirmed to the server.
        assertFalse(server.requests.contains("POST paymentcallback/sdk"));

        UnipayPlugAPI.paid = true;
        Skynet.showChargePage("ex2", "s2", 6.5f, "gems", rec);
        String[] order = await("order").split(" ");
        assertEquals("ex2 s2", order[1] + " " + order[2]);
        assertTrue(server.confirmed.contains(order[3]));
        // 6.5 at rate 10 is 65, the amount Unipay records as paid for this openid.
        assertEquals("[" + openId + ":65]", UnipayPlugAPI.PAID.toString());
    }

    @Test
    public void payRefusesBadRateAndOfflineAsTheCodeSays() throws Exception {
        SdkPluginMSDK plugin = new SdkPluginMSDK();
        final List<PluginResult> results = new CopyOnWriteArrayList<PluginResult>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("wapMoney", 6f);
        // Rate "0" must be refused with the invalid-rate toast before any Unipay call.
        ConfigStore.getInstance(activity).getAll().put("MSDK_PAY_RATE", "0");
        try {
            Skynet.initialize(activity, new SkynetSettings("alirichman_key", "alirichman_secret"));
            plugin.pay(activity, params, results::add);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请配置合法的兑换比例！", ShadowToast.getTextOfLatestToast());
        } finally {
            ConfigStore.getInstance(activity).getAll().put("MSDK_PAY_RATE", "10");
        }
        // No active network, so pay must stop with NETWORK_ERROR.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        plugin.pay(activity, params, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NETWORK_ERROR", ShadowToast.getTextOfLatestToast());
        // Each refusal reports ERROR with no message, and neither reaches Unipay.
        assertEquals("[ERROR:null, ERROR:null]", results.toString());
        assertTrue(UnipayPlugAPI.CALLS.isEmpty());
    }

    /**
     * Exists so the lambdas passed to offline can throw checked exceptions, which Runnable cannot.
     */
    interface Action {
        void run() throws Exception;
    }

    /** Runs action with the network failing for the order confirmation it sends (tried five times). */
    void offline(Action action) throws Exception {
        List<Runnable> held = new CopyOnWriteArrayList<Runnable>();
        String up = SdkConfig.baseUrl;
        try {
            // Holds queued tasks instead of running them, so the confirmation runs only after the
            // base URL points at a dead server.
            LostOrderIdTask.setDefaultExecutor(held::add);
            action.run();
            until(() -> !held.isEmpty());
            // The URL is taken before the server stops, so it names a port that refuses
            // connections.
            ChannelServer down = new ChannelServer();
            SdkConfig.baseUrl = down.url();
            down.stop();
            // Runs the held confirmation on this thread, so it has finished failing before the
            // action returns.
            held.get(0).run();
        } finally {
            // Puts back the serial executor and the real URL even if the action throws, since both
            // are static.
            LostOrderIdTask.setDefaultExecutor(LostOrderIdTask.SERIAL_EXECUTOR);
            SdkConfig.baseUrl = up;
        }
    }

    @Test
    public void failedConfirmationIsStoredAndSentAgainAtNextSignIn() throws Exception {
        signIn("qqlogin");
        UnipayPlugAPI.paid = true;
        offline(() -> Skynet.showChargePage("ex3", "s3", 3f, "gold", rec));
        // The failed confirmation leaves exactly one stored row.
        until(() -> orders().size() == 1);
        String stored = orders().get(0);
        offline(() -> signIn("qqlogin"));   // a resend that fails keeps the order
        until(() -> orders().size() == 1);
        assertEquals(stored, orders().get(0));

        signIn("qqlogin");
        String[] order = await("order").split(" ");
        assertEquals("ex3 s3", order[1] + " " + order[2]);
        // The stored row is the order id with pay method 88.
        assertEquals(order[3] + "/88", stored);
        assertTrue(server.confirmed.contains(order[3]));
        // After the server confirms, the row is deleted.
        until(() -> orders().isEmpty());
    }

    @Test
    public void signOutExitDashboardAndLifecycleReachPlatform() throws Exception {
        signIn("qqlogin");
        Skynet.logout(activity);
        assertEquals("code 3", await("code"));
        Skynet.exit(activity, rec);
        assertEquals("complete", await("complete"));
        Skynet.showDashboard(activity, rec);
        shadowOf(Looper.getMainLooper()).idle();
        // The dashboard gives no completion event for this channel.
        assertFalse(events.contains("complete"));

        Skynet.onStart(activity);
        Skynet.onResume(activity);
        Skynet.onPause(activity);
        Skynet.onStop(activity);
        Skynet.onDestroy(activity);
        // Of the lifecycle calls, only these two reach Unipay.
        assertEquals("[bindUnipayService, unbindUnipayService]", UnipayPlugAPI.CALLS.toString());
        // "onDestory" is spelled as WGPlatform records it.
        assertTrue(WGPlatform.CALLS.containsAll(java.util.Arrays.asList("WGLogout", "onResume", "onPause", "onDestory")));

        WGPlatform.CALLS.clear();
        activity.setIntent(new Intent().putExtra("from", "hall"));
        Skynet.onCreate(activity, null);
        assertTrue(WGPlatform.CALLS.isEmpty());   // a start from the hall is not handed on at create
        Skynet.onNewIntent(activity.getIntent());
        assertEquals("[handleCallback]", WGPlatform.CALLS.toString());
        // Not set up, so onCreate acts on a bare second activity and finishes it.
        Activity second = Robolectric.buildActivity(Activity.class).get();
        Skynet.onCreate(second, null);
        assertTrue(second.isFinishing());
    }

    @Test
    public void taskInitOnTheMainThreadKeepsItsLooper() {
        LostOrderIdTask.init();
        // init must not leave a different looper bound to the calling thread.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
    }

    /** Signs in and pays extra info ex with Unipay paid; returns the order id the listener got. */
    String paidOrder(String ex) throws Exception {
        signIn("qqlogin");
        UnipayPlugAPI.paid = true;
        Skynet.showChargePage(ex, "s", 2f, "gold", rec);
        // Waits for the order event with this extra info and returns its field 3, the order id.
        return await("order " + ex).split(" ")[3];
    }

    /** Runs SdkPluginMSDK's order confirmation (chargeCallBack) for orderId with pay method 88. */
    static void chargeCallBack(SdkPluginMSDK plugin, String orderId) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        // The test passes pay method 88 here; the stored-row checks rely on this value.
        params.put("paymethod", 88);
        // Also set on the static field, which the method reads alongside its argument.
        SdkPluginMSDK.payParams = params;
        Method m = SdkPluginMSDK.class.getDeclaredMethod("chargeCallBack", Map.class);
        // Lets the test call the method whatever its access modifier.
        m.setAccessible(true);
        m.invoke(plugin, params);
    }

    @Test
    public void paidOrderIsNotReportedCancelledAfterwards() throws Exception {
        paidOrder("ex4");
        CountDownLatch confirmed = new CountDownLatch(1);
        LostOrderIdTask.execute(confirmed::countDown);   // runs after the confirmation task
        // The executor runs tasks in order, so once the latch opens the confirmation has run; 60
        // seconds caps the wait.
        assertTrue(confirmed.await(60, TimeUnit.SECONDS));
        // Delivers posted listener events before checking that no "unpaid" arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("unpaid"));
    }

    @Test
    public void confirmedChargeCallBackAnswersOkAlone() throws Exception {
        String orderId = paidOrder("ex5");
        SdkPluginMSDK plugin = new SdkPluginMSDK();
        final List<String> results = new CopyOnWriteArrayList<String>();
        plugin.callbacks.put("pay", r -> results.add(String.valueOf(r.getStatus())));
        chargeCallBack(plugin, orderId);
        // Exactly one callback, with OK, for an order the server already confirmed.
        assertEquals("[OK]", results.toString());
    }

    @Test
    public void chargeCallBackKeepsAnOrderTheServerRefused() throws Exception {
        SdkPluginMSDK plugin = new SdkPluginMSDK();
        plugin.init(activity, null, "1101001", "salt", "wx1101001", "wxsalt", "10");
        chargeCallBack(plugin, "lost7");   // an order the server does not know: 402
        shadowOf(Looper.getMainLooper()).idle();
        // The refused order id is kept in the "tencent_user" preferences under its own id, as well
        // as in the order table.
        assertEquals("lost7", activity.getSharedPreferences("tencent_user", Context.MODE_PRIVATE).getString("lost7", null));
        assertTrue(orders().contains("lost7/88"));
    }
}
