/*
 * Tests the sign-in paths of RalvatixService against a RalvatixStandInServer. They cover first
 * sign-in through the authorize page, reuse of the saved token, rejections, sessions the server
 * ends, user info and sign-out. The authorize page is played by fetching its URL without following
 * redirects and passing the Location callback to the page's WebViewClient. Result codes arrive as
 * Handler messages and engine calls are recorded by the ShadowNatives shadow registered in
 * @Config; both show up only after the main looper is idled, which await does. tearDown releases
 * the service and clears the AliSDK singleton and SessionStore, so each test starts signed out.
 */
package com.taobao.de.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.auth.AuthWapActivity;
import com.taobao.de.bd.auth.TokenStorage;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.model.RalvatixUserInfo;
import com.taobao.de.bd.service.RalvatixService;
import com.tencent.tmgp.alirichman.AliSDK;
import com.tencent.tmgp.alirichman.NativeHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import session.SessionStore;

/**
 * Taobao sign-in, user info and sign-out of the pay-and-credit service, against the stand-in
 * server, with the engine's natives recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.ShadowNatives.class)
public class SignInTest {
	/**
	 * The client id the server is built with; openAuthPage checks that the authorize URL carries
	 * it, and PaySdkExample reuses these constants.
	 */
	static final String KEY = "23006781";
	static final String SECRET = "5ff48672a0399c75e8b6fc90e9a85187";

	/** Records the engine natives the service's results reach. */
	@Implements(NativeHelper.class)
	public static class ShadowNatives {
		/**
		 * Static because the shadowed methods are static. A copy-on-write list lets a background
		 * thread add while the test reads; setUp clears it.
		 */
		static final List<String> calls = new CopyOnWriteArrayList<String>();

		@Implementation
		protected static void afterLogin(String userId, String sessionId) {
			calls.add("afterLogin " + userId + " " + sessionId);
		}

		@Implementation
		protected static void afterLogout() {
			calls.add("afterLogout");
		}

		@Implementation
		protected static void taoBaoInfo(String str, String info, int payType) {
			calls.add("taoBaoInfo " + str + " " + info + " " + payType);
		}
	}

	/** Keeps each result code the service sends. */
	static class Codes extends Handler {
		final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

		Codes() {
			// Bound to the main looper, so codes appear only once the test idles it.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			codes.add(msg.what);
		}
	}

	RalvatixStandInServer server;
	Application app;
	RalvatixService service;

	@Before
	public void setUp() throws Exception {
		server = new RalvatixStandInServer(KEY, SECRET);
		server.setProperties();
		app = RuntimeEnvironment.getApplication();
		ShadowNatives.calls.clear();
		service = RalvatixService.getService();
	}

	@After
	public void tearDown() {
		// Releasing the service, nulling the AliSDK instance and clearing SessionStore undo the
		// static state a sign-in leaves behind.
		RalvatixService.getService().releaseService();
		ReflectionHelpers.setStaticField(AliSDK.class, "sInstance", null);
		SessionStore.clear();
		server.stop();
	}

	private Codes initWithRecorder() {
		Codes codes = new Codes();
		service.initService(app, new RalvatixAppClientInfo(KEY, SECRET, app.getPackageName()), codes, null);
		return codes;
	}

	/** Runs the main looper until done holds; the social SDK tests wait with it too. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds. The extra idle afterwards delivers
		// anything posted during the last sleep before the final check, which fails with "timed
		// out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The next activity the app starts, waiting for a background thread to start it. */
	private Intent nextActivity() throws InterruptedException {
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		// Once next holds an intent, the first operand short-circuits, so no later started
		// activity is consumed. Before that, compareAndSet(null, null) still succeeds, but the
		// null check keeps the wait going.
		await(() -> next.get() != null || next.compareAndSet(null, shadowOf(app).getNextStartedActivity()) && next.get() != null);
		return next.get();
	}

	/** Plays the browser: asks the stand-in's authorize page and returns where it redirects. */
	private String browse(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		// The authorize page must answer with a redirect, not a page, for the callback to exist.
		assertEquals(302, conn.getResponseCode());
		return conn.getHeaderField("Location");
	}

	/**
	 * Searches depth first and returns the first WebView found, or null when the tree holds none.
	 */
	static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** loginAsync with no saved token: the Taobao page opens, the browser returns the callback. */
	private ActivityController<AuthWapActivity> openAuthPage() throws Exception {
		service.loginAsync(RalvatixService.RALVATIX_AUTH_TYPE_TAOBAO);
		Intent intent = nextActivity();
		assertEquals(AuthWapActivity.class.getName(), intent.getComponent().getClassName());
		// The page URL must point at this server's authorize endpoint, with response_type=code and
		// this app's client id.
		assertTrue(intent.getStringExtra("url").startsWith(server.url("/authorize?response_type=code&client_id=" + KEY)));
		return Robolectric.buildActivity(AuthWapActivity.class, intent).setup();
	}

	private void signIn() throws Exception {
		AuthWapActivity page = openAuthPage().get();
		WebView web = findWebView(page.getWindow().getDecorView());
		String callback = browse(page.getIntent().getStringExtra("url"));
		// true means the client took over the callback navigation; the page finishes once the code
		// exchange is done.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		await(() -> page.isFinishing());
	}

	@Test
	public void signInWithoutSavedTokenReachesTheEngine() throws Exception {
		// Creating the AliSDK singleton first lets sign-in results reach the engine natives that
		// ShadowNatives records.
		AliSDK.getInstance(app);
		signIn();
		await(() -> ShadowNatives.calls.size() >= 2);
		String session = AuthManager.getInstance().getTaobaoAuth().getAccessToken();
		assertNotNull(session);
		// The first engine call carries the user id from the stored deposit record and the access
		// token just obtained.
		assertEquals("afterLogin " + SessionStore.getDeposit().getUserStrId() + " " + session,
				ShadowNatives.calls.get(0));
		assertEquals("taoBaoInfo player 0 101", ShadowNatives.calls.get(1));
		// The access token is also persisted under the tb_a_t_k key, which the saved-token sign-in
		// relies on.
		assertNotNull(TokenStorage.getStoredValue("tb_a_t_k"));
		assertEquals("player", service.getUserNick());
	}

	@Test
	public void signInFailures() throws Exception {
		Codes codes = initWithRecorder();
		// The Taobao app's callback must name this app's client id and package.
		service.loginFromAuth("gamecenter://oauth.m.taobao.com/callback?client_id=999&package_name="
				+ app.getPackageName() + "&code=abc");
		// A callback naming client id 999 does not match KEY, so it is rejected with 1003.
		await(() -> codes.codes.contains(1003));
		// Closing the Taobao page before the callback reports 1005.
		ActivityController<AuthWapActivity> page = openAuthPage();
		page.get().onBackPressed();
		page.pause().stop().destroy();
		await(() -> codes.codes.contains(1005));
		// A code the server never issued fails the exchange: 0, nothing stored.
		AuthWapActivity second = openAuthPage().get();
		WebView web = findWebView(second.getWindow().getDecorView());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gamecenter://oauth.m.taobao.com/callback?code=forged");
		await(() -> codes.codes.contains(0));
		assertNull(TokenStorage.getStoredValue("tb_a_t_k"));
	}

	@Test
	public void signInWithSavedTokenAndExpiredSession() throws Exception {
		Codes codes = initWithRecorder();
		signIn();
		await(() -> codes.codes.contains(1001));
		codes.codes.clear();
		service.loginAsync(RalvatixService.RALVATIX_AUTH_TYPE_TAOBAO);
		// With a saved token, the second loginAsync reports 1001 again without starting any
		// activity.
		await(() -> codes.codes.contains(1001));
		assertNull(shadowOf(app).getNextStartedActivity());
		// The server ends the session: the next sign-in reopens the Taobao page and reports 1006.
		server.expire(AuthManager.getInstance().getTaobaoAuth().getAccessToken());
		service.loginAsync(RalvatixService.RALVATIX_AUTH_TYPE_TAOBAO);
		await(() -> codes.codes.contains(1006));
		assertEquals(AuthWapActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void userInfoThenSignOut() throws Exception {
		Codes codes = initWithRecorder();
		signIn();
		await(() -> codes.codes.contains(1001));
		AtomicReference<RalvatixUserInfo> info = new AtomicReference<RalvatixUserInfo>();
		service.getUserInfo(info::set);
		await(() -> info.get() != null);
		assertEquals("player", info.get().getUserNick());
		// The user id matches the deposit record saved at sign-in, and the new account's balance
		// is 0.
		assertEquals(SessionStore.getDeposit().getUserStrId(), info.get().getUserId());
		assertEquals(0, info.get().getRalvatixBalance());
		// Waits for the LW token to appear, so the logout below is shown to clear a token that
		// really existed.
		await(() -> AuthManager.getInstance().getLWAuth().getToken() != null);

		service.logout();
		assertFalse(AuthManager.getInstance().getTaobaoAuth().isAuthorized());
		assertNull(TokenStorage.getStoredValue("tb_a_t_k"));
		assertNull(AuthManager.getInstance().getLWAuth().getToken());
		assertNull(service.getUserNick());
		// Logout drops the current nick, but SessionStore keeps it as the last user's nick.
		assertEquals("player", SessionStore.getLastUserNick());
		service.releaseService();
		// After releaseService the service holds no application context.
		assertNull(RalvatixService.getService().getAppContext());
	}
}
