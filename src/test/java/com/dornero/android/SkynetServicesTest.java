/*
 * Checks the Skynet core services against a local ChannelServer: the update check and its dialogs
 * and install, the stored init config and the fake-build dialogs, error reports, stored
 * credentials, payment creation and analytics events. Most steps run in the background and post to
 * the main thread, so the tests poll with until, which idles the main looper and then tests a
 * condition. init deletes the stored config file before initializing, so waiting for that file to
 * exist means this initialization has finished. Flags on the server (version, fileServed, install,
 * force, fake) choose which answer each check receives.
 */
package com.dornero.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.dornero.android.impl.InitConfigHelper;
import com.dornero.android.impl.PayApi;
import com.dornero.android.impl.SkynetPlugin;
import com.dornero.android.impl.UpdateChecker;
import com.dornero.android.joint.account.CredentialStore;
import com.dornero.android.joint.pay.Payment;
import com.dornero.android.joint.pay.PaymentManager;
import com.dsstate.v2.DsStateV2API;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.ConfigCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.VendorPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Skynet core's services: update check and install, init config, error reports, stored
 * credentials, payment records and analytics, against the channel server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetServicesTest {

    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    ChannelServer server;
    Activity activity;
    Map<String, Object> config;
    /**
     * Written by the login listener in signInStoresCredentialsAndLastUser and polled there.
     */
    Bundle login;

    @Before
    public void setUp() throws Exception {
        server = new ChannelServer();
        System.setProperty("skynet.server", server.url());
        // DsStateV2API.EVENTS is static, so it is cleared here to keep events from earlier tests
        // out of the analytics checks.
        DsStateV2API.EVENTS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The store's live map. Tests edit game_type and game_version in it, and tearDown puts
        // them back.
        config = ConfigStore.getInstance(activity).getAll();
    }

    @After
    public void tearDown() {
        // Puts back the values these tests change: game_type goes back to "0" after the
        // update-check test, and game_version goes back to "1" after the error-report test.
        config.put("game_type", "0");
        config.put("game_version", "1");
        server.stop();
    }

    /**
     * Idles before each check, so work posted to the main thread can satisfy the condition. It
     * fails after 500 rounds of 10 ms, about 5 seconds.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    long count(String request) {
        // Counts exact matches of the method-and-path text the server records, for example "GET
        // version/checkupdate".
        return server.requests.stream().filter(request::equals).count();
    }

    /** Initializes Skynet and waits until its update check and init config are answered. */
    void init() throws InterruptedException {
        File stored = new File(activity.getFilesDir(), "server_config.data");
        // Deleted first, because a file left by an earlier init would end the wait at once.
        stored.delete();
        Skynet.initialize(activity, new SkynetSettings("alirichman_key", "alirichman_secret"));
        until(stored::exists);
    }

    /** Runs a fresh update check (the last one forgotten) and returns the dialog it shows. */
    AlertDialog offer() throws InterruptedException {
        ShadowAlertDialog.reset();
        // The "skynet" preferences hold what the earlier check left. Clearing them makes this
        // check run again, even on the same day.
        activity.getSharedPreferences("skynet", 0).edit().clear().commit();
        new UpdateChecker(SkynetPlugin.getInstance()).checkUpdate(new PayApi(SkynetPlugin.getInstance()));
        return shownDialog();
    }

    /** The latest dialog other than a progress bar, once one shows. */
    static AlertDialog shownDialog() throws InterruptedException {
        // ProgressDialog is itself an AlertDialog, so it has to be skipped while downloads show
        // progress.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Intent started() {
        // Removes the intent as it returns it, so every call yields the next one, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that what the click handler posts, such as a download, toast or finish, gets to
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateIsOfferedDownloadedAndInstallRequested() throws Exception {
        // A server version of 2, above the configured game_version of "1", makes the check offer
        // an update.
        server.version = 2;
        init();
        AlertDialog dialog = shownDialog();
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent[] install = new Intent[1];
        until(() -> (install[0] = started()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at the downloaded file, and that file holds exactly what the
        // server served.
        assertEquals("build 2", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
    }

    @Test
    public void updateIsCheckedOnceADayUnlessGameTypeOneAndOnlyWithNetwork() throws Exception {
        init();
        // The second init on the same day must not check again.
        init();
        assertEquals(1, count("GET version/checkupdate"));
        config.remove("game_type");
        // Without game_type the limit still holds, but game_type "1" triggers a further check,
        // bringing the count to 2.
        init();
        assertEquals(1, count("GET version/checkupdate"));
        config.put("game_type", "1");
        init();
        assertEquals(2, count("GET version/checkupdate"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, no check is made and no dialog appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        init();
        assertEquals(2, count("GET version/checkupdate"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDialogChoices() throws Exception {
        init();
        server.version = 2;
        // Choosing later on an optional update neither finishes the activity nor starts the
        // download.
        click(offer(), DialogInterface.BUTTON_NEGATIVE);   // optional, later: nothing more
        assertFalse(activity.isFinishing());
        assertEquals(0, count("GET update/2.apk"));

        server.fileServed = false;
        click(offer(), DialogInterface.BUTTON_POSITIVE);
        // A download the server refuses ends with this toast.
        until(() -> "Update download failed".equals(ShadowToast.getTextOfLatestToast()));

        server.fileServed = true;
        server.install = true;                             // fetched first, then offered for install
        AlertDialog install = offer();
        assertEquals("Install", install.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(install, DialogInterface.BUTTON_POSITIVE);
        // The install dialog starts an intent whose path ends in update.apk.
        assertTrue(started().getData().getPath().endsWith("update.apk"));

        server.force = true;
        AlertDialog forced = offer();
        // On a forced update the negative button reads "Exit". It finishes the activity and kills
        // the process.
        assertEquals("Exit", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(forced, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void initConfigIsStoredAndFakeBuildOffersDownloadOrExit() throws Exception {
        init();
        File stored = new File(activity.getFilesDir(), "server_config.data");
        // The file is stored encoded. ConfigCache("initconfig") turns it back into the JSON the
        // server sent.
        String json = new ConfigCache("initconfig").decode(new String(Files.readAllBytes(stored.toPath())));
        assertTrue(json.contains("\"fake\":false") && json.contains(server.url() + "download?appkey=alirichman_key"));

        server.fake = true;
        InitConfigHelper.requestInitConfig();
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Choosing download on the fake-build dialog opens the download address, and then a
        // reinstall dialog follows.
        assertEquals(server.url() + "download?appkey=alirichman_key", started().getDataString());
        AlertDialog reinstall = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please uninstall this copy and install the official game.", shadowOf(reinstall).getMessage().toString());
        click(reinstall, DialogInterface.BUTTON_POSITIVE);
        // Confirming the reinstall dialog asks to delete the app and kills the process.
        assertEquals(Intent.ACTION_DELETE, started().getAction());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The kill record and the dialogs are reset, so the following assertion sees only the
        // negative button's kill.
        ShadowProcess.clearKilledProcesses();
        ShadowAlertDialog.reset();
        InitConfigHelper.requestInitConfig();
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedUpdateCheckIsReportedToServer() throws Exception {
        // "1.x" is expected to make the update check fail with code 400. The failure is then
        // posted to server.errors with its code and path.
        config.put("game_version", "1.x");
        init();
        until(() -> !server.errors.isEmpty());
        assertTrue(server.errors.get(0).contains("\"code\":400"));
        assertTrue(server.errors.get(0).contains("version/checkupdate"));
    }

    @Test
    public void signInStoresCredentialsAndLastUser() throws Exception {
        init();
        Skynet.setLoginListener(new Skynet.LoginListener() {
            public void onCallBack(int code) { }
            public void onUserLoggedIn(Bundle bundle) { login = bundle; }
        });
        Skynet.showLoginView(activity, "game");
        until(() -> login != null);
        String session = login.getString("session_id");
        CredentialStore store = new CredentialStore(activity);
        // The token is the session id. The secret is the first 16 characters of VendorPlugin.hash
        // applied to "secret:" plus the session.
        assertEquals(session, read(store, "getToken"));
        assertEquals(VendorPlugin.hash("secret:" + session).substring(0, 16), read(store, "getSecret"));
        assertEquals(login.getString("nick_name"), read(store, "getLastUname"));
        assertEquals(login.getString("player_id"), read(store, "getLastUid"));
        // The "tk" entry in the "user" preferences must not hold the session text itself.
        assertNotEquals(session, activity.getSharedPreferences("user", 0).getString("tk", null));
    }

    static Object read(CredentialStore store, String getter) throws Exception {
        // getDeclaredMethod with setAccessible reaches the getters even when they are not public.
        Method m = CredentialStore.class.getDeclaredMethod(getter);
        m.setAccessible(true);
        return m.invoke(store);
    }

    @Test
    public void paymentIsCreatedAtServerWithItsQuantity() throws Exception {
        init();
        // The server is given a known session, and the SDK is set to send it, so the payment
        // request is accepted.
        server.sessions.put("s1", "open1");
        SdkContext.getInstance().setValue("session_id", "s1");
        Object[] answer = new Object[1];
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("server_id", "srv");
        PaymentManager.createPayment(82, 3, 6f, extra, new OauthCallback() {
            public void onSuccess(Object object) { answer[0] = object; }
            public void onError(ServerError serverError) { answer[0] = serverError; }
        });
        until(() -> answer[0] != null);
        Payment payment = (Payment) answer[0];
        assertEquals(3, payment.quantity);
        Map<String, String> order = server.orders.get(payment.order_id);
        // A price of 6f is stored as "6.0", next to the paymethod and the server_id passed in
        // extra.
        assertEquals("6.0 82 srv", order.get("price") + " " + order.get("paymethod") + " " + order.get("server_id"));
    }

    @Test
    public void analyticsReachStandInAndAreSkippedWithoutIt() throws Exception {
        init();
        // The init event carries its arguments in order, comma-separated.
        assertTrue(DsStateV2API.EVENTS.contains("initApi:1001,alirichman_key,37Gwan,1,1.0"));
        Skynet.onPause(activity);
        Skynet.onResume(activity);
        Skynet.setLoginListener(new SkynetTest.Recorder());
        Skynet.showLoginView(activity, "game");
        until(() -> DsStateV2API.EVENTS.stream().anyMatch(e -> e.startsWith("PlayerLogin:p")));
        Skynet.logout(activity);
        until(() -> DsStateV2API.EVENTS.stream().anyMatch(e -> e.startsWith("PlayerLogout:p")));
        assertTrue(DsStateV2API.EVENTS.containsAll(java.util.Arrays.asList("onPause", "onResume")));
        Skynet.exit(activity, null);
        // Exit is seen only through a log entry under the tag "TrackSessionState".
        until(() -> ShadowLog.getLogsForTag("TrackSessionState").size() > 0);

        ClassLoader parent = getClass().getClassLoader();
        // A loader that fails every com.dsstate.v2 class and defines SkynetDlog afresh from its
        // class bytes. The fresh SkynetDlog resolves its references through this loader, so the
        // analytics classes appear to be missing, while everything else comes from the parent.
        ClassLoader withoutTracker = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.dsstate.v2.")) {
                    throw new ClassNotFoundException(name);
                } else if (!name.equals(SkynetDlog.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // Reusing a class this loader has already defined avoids a second defineClass for
                // the same name, which would throw.
                Class<?> c = findLoadedClass(name);
                try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] b = in.readAllBytes();
                    return c != null ? c : defineClass(name, b, 0, b.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        Class<?> dlog = withoutTracker.loadClass(SkynetDlog.class.getName());
        // No assertion follows these calls: the check is that they run without throwing while the
        // analytics classes cannot be loaded.
        dlog.getMethod("init", Context.class, String.class, String.class, String.class, String.class, String.class)
                .invoke(null, activity, "1001", "k", "37Gwan", "1", "1.0");
        dlog.getMethod("onPause", Context.class).invoke(null, activity);
        dlog.getMethod("onPlayerLogin", Context.class).invoke(null, activity);
        dlog.getMethod("onExit").invoke(null);
    }
}
