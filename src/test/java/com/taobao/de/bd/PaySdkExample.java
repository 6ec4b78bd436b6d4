/*
 * Walks the pay-and-credit service through one session the way the game engine would, printing
 * each outcome instead of asserting. The session is a sign-in through the authorize page, user
 * info, a second sign-in meant to use the saved token, then sign-out and release. A
 * RalvatixStandInServer answers the gateway and authorize requests. The steps depend on their
 * order, because each later call uses the session that sign-in stored.
 */
package com.taobao.de.bd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.taobao.de.bd.auth.AuthWapActivity;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.service.RalvatixService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example runner (not part of the plain test run): plays the engine's part for sign-in, user info,
 * a second sign-in with the saved token and sign-out, against the stand-in server, and prints what
 * comes back. mvn -q test -Dtest=PaySdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkExample {

	@Test
	public void run() throws Exception {
		RalvatixStandInServer server = new RalvatixStandInServer(SignInTest.KEY, SignInTest.SECRET);
		server.setProperties();
		Application app = RuntimeEnvironment.getApplication();
		RalvatixService service = RalvatixService.getService();
		service.initService(app, new RalvatixAppClientInfo(SignInTest.KEY, SignInTest.SECRET, app.getPackageName()),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						System.out.println("result code " + msg.what + ", nick " + service.getUserNick());
					}
				}, null);

		service.loginAsync(RalvatixService.RALVATIX_AUTH_TYPE_TAOBAO);
		Intent page = null;
		// Polls with no upper bound until the authorize page has been started.
		while (page == null) {
			Thread.sleep(50);
			page = shadowOf(app).getNextStartedActivity();
		}
		String url = page.getStringExtra("url");
		System.out.println("Taobao page: " + url);
		HttpURLConnection browser = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header, the callback the page would be sent
		// to, can be read.
		browser.setInstanceFollowRedirects(false);
		String callback = browser.getHeaderField("Location");
		System.out.println("browser callback: " + callback);
		AuthWapActivity activity = Robolectric.buildActivity(AuthWapActivity.class, page).setup().get();
		WebView shown = SignInTest.findWebView(activity.getWindow().getDecorView());
		// Handing the callback to the page's WebViewClient plays the navigation that completes
		// sign-in.
		shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, callback);
		idle(2000);

		service.getUserInfo(info -> System.out.println("user info: " + (info == null ? null
				: info.getUserNick() + " id " + info.getUserId() + " balance " + info.getRalvatixBalance())));
		idle(1000);
		service.loginAsync(RalvatixService.RALVATIX_AUTH_TYPE_TAOBAO);
		idle(1000);
		service.logout();
		System.out.println("after logout, nick " + service.getUserNick());
		service.releaseService();
		server.stop();
	}

	/**
	 * Runs the main looper every 20 ms for millis of wall-clock time, so replies that background
	 * work posts back to the main thread get delivered.
	 */
	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
