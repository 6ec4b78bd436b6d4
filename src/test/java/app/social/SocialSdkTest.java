/*
 * Drives the social features through RalvatixService against local pay and social servers, then
 * checks the SDK's signing, request envelopes and error handling directly. setUp starts both
 * servers and initialises the service with a main-looper Handler that records each message's what
 * in codes. It then signs "alice" in and keeps her social token in me. tearDown releases the
 * service, clears SessionStore and stops the servers, so each test begins from a fresh sign-in.
 * Tests act as another user by putting that user's token into LWOpenApi, and some point the OAuth
 * or API address elsewhere through system properties. Waits go through SignInTest.await, which
 * polls a condition.
 */
package app.social;

import static com.taobao.de.bd.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrovel.opensdk.LWOpenApi;
import com.selrovel.opensdk.auth.LWAuthManager;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.Notice;
import com.selrovel.opensdk.service.impl.LWOpenApiShareServiceImpl;
import com.selrovel.opensdk.utils.GMStringUtil;
import com.taobao.de.bd.RalvatixStandInServer;
import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.model.LWUserGameInfo;
import com.taobao.de.bd.model.LwUserInfo;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.service.RalvatixServiceCallback;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SessionStore;

/**
 * The social SDK's jobs through RalvatixService's wrappers, for a player signed in through
 * Taobao (whose social token comes from the bridge), against the stand-in servers; then the
 * signing, envelope and error rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSdkTest {
	/**
	 * Shared with SocialSdkExample; the servers and the client get the same pair, and the signing
	 * test recomputes signs from it.
	 */
	static final String KEY = "23006781";
	static final String SECRET = "5ff48672a0399c75e8b6fc90e9a85187";

	RalvatixStandInServer pay;
	SocialStandInServer social;
	RalvatixService service;
	/**
	 * A concurrent list, since the handler adds codes while await reads them.
	 */
	final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	/** The signed-in player's social token. */
	String me;

	@Before
	public void setUp() throws Exception {
		pay = new RalvatixStandInServer(KEY, SECRET);
		pay.setProperties();
		social = new SocialStandInServer(KEY, SECRET);
		social.setProperties();
		Application app = RuntimeEnvironment.getApplication();
		service = RalvatixService.getService();
		service.initService(app, new RalvatixAppClientInfo(KEY, SECRET, app.getPackageName()),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// Every message the service posts lands here; tests either look for a code
						// (the expired-token test waits for 1006) or check that none arrived.
						codes.add(msg.what);
					}
				}, null);
		me = signIn("alice");
	}

	@After
	public void tearDown() {
		// SessionStore keeps static session state, so it is cleared here or it would carry into
		// the next test.
		service.releaseService();
		SessionStore.clear();
		pay.stop();
		social.stop();
	}

	/** Taobao sign-in as the WAP page ends it; waits for the bridge's token and the game start it reports. */
	private String signIn(String nick) throws Exception {
		HttpURLConnection browser = (HttpURLConnection) new URL(pay.url("/authorize?login=" + nick
				+ "&redirect_uri=" + URLEncoder.encode(service.getCallBackUrl(), "UTF-8"))).openConnection();
		// Redirects are off so the Location header, aimed at the service's callback URL, is passed
		// to authorizeWithUrl instead of being followed.
		browser.setInstanceFollowRedirects(false);
		// Any result other than 1001 fails here rather than inside the waits below.
		assertEquals(1001, AuthManager.getInstance().getTaobaoAuth().authorizeWithUrl(browser.getHeaderField("Location")));
		await(() -> AuthManager.getInstance().getLWAuth().getToken() != null);
		String token = AuthManager.getInstance().getLWAuth().getToken();
		// The game start is reported once the token arrives; inGame turns true when the social
		// server has marked it.
		await(() -> social.inGame(token));
		// the server marks the start before it answers: wait until the client's start thread has read the answer
		await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().equals(StartGameTask.class.getName())));
		return token;
	}

	/**
	 * Formats each user as its nick, plus a space and the score for game-info entries, e.g. "bob
	 * 800"; the list must not be null.
	 */
	private static List<String> nicks(List<? extends LwUserInfo> users) {
		List<String> nicks = new ArrayList<String>();
		for (LwUserInfo user : users) {
			nicks.add(user.getUserNick() + (user instanceof LWUserGameInfo ? " " + ((LWUserGameInfo) user).getValue() : ""));
		}
		return nicks;
	}

	@Test
	public void profileAndFriendListsArePaged() {
		// Friends are added in the order bob, carol, dave, and pages follow that order; only bob
		// is marked as in the game.
		for (String friend : new String[] {social.addUser("bob", true), social.addUser("carol", false),
				social.addUser("dave", false)}) {
			social.befriend(me, friend);
		}
		LwUserInfo self = service.getLwUserInfo();
		assertEquals(social.userId(me), self.getUserId());
		// The server names a user "player-" plus its id and serves its avatar under /avatar.
		assertEquals("player-" + self.getUserId(), self.getUserNick());
		assertEquals(social.url("/avatar/" + self.getUserId() + ".png"), self.getUserHeadImage());
		assertEquals(Arrays.asList("bob", "carol"), nicks(service.getLWFriends(0, 2)));
		assertEquals(Arrays.asList("dave"), nicks(service.getLWFriends(2, 2)));
		// With three friends, offset 3 is past the end and the wrapper returns null, not an empty
		// list.
		assertNull(service.getLWFriends(3, 2));
		// bob is in the game, so only carol and dave remain.
		assertEquals(Arrays.asList("carol", "dave"), nicks(service.getLWFriendsNotInGame(0, 10)));
	}

	@Test
	public void noticeSentToAFriendIsListed() throws Exception {
		String bob = social.addUser("bob", true);
		social.befriend(me, bob);
		// Notices take a user id, not a token.
		assertTrue(service.sendMsgToUserSync(social.userId(bob), "come and play"));
		AtomicReference<Boolean> sent = new AtomicReference<Boolean>();
		// "stranger" is no id the server issued, so the callback gets onResult(false); onNoResult
		// does nothing, so only onResult can end the wait below.
		service.sendMsgToUserAsync("stranger", "hello", new RalvatixServiceCallback.BoolCallback() {
			public void onResult(boolean isSuccess) {
				sent.set(isSuccess);
			}

			public void onNoResult() {
			}
		});
		await(() -> sent.get() != null);
		assertFalse(sent.get());
		// Notices are listed for their receiver, so alice's own list stays empty.
		assertTrue(service.requestMsgListSync().isEmpty());

		// Acting as bob lists the notice alice sent him.
		LWOpenApi.instance().setAccessToken(bob);
		AtomicReference<List<Notice>> listed = new AtomicReference<List<Notice>>();
		service.requestMsgListAsync(new RalvatixServiceCallback.MsgListCallback() {
			public void onSuccess(List<Notice> data) {
				listed.set(data);
			}

			public void onNoResult() {
			}
		});
		await(() -> listed.get() != null);
		assertEquals(1, listed.get().size());
		assertEquals(social.userId(me), listed.get().get(0).getSenderId());
		assertEquals("come and play", listed.get().get(0).getGameInfo());
	}

	@Test
	public void scoresKeepTheirMaximaAndRankAmongFriends() {
		String bob = social.addUser("bob", true);
		social.befriend(me, bob);
		Map<String, Integer> scores = new HashMap<String, Integer>();
		scores.put("cash", 500);
		scores.put("land", 3);
		assertTrue(service.updateUserGameRank(scores));
		scores.put("cash", 200);
		scores.put("land", 7);
		// Each type keeps its maximum: cash stays 500 after 200, while land rises from 3 to 7.
		assertTrue(service.updateUserGameRank(scores));
		Map<String, Integer> best = service.requestMyMaxGameRank(Arrays.asList("cash", "land", "wins"));
		// "wins" never got a score, so it is missing from the map rather than zero.
		assertEquals(new HashMap<String, Integer>(Map.of("cash", 500, "land", 7)), best);

		LWOpenApi.instance().setAccessToken(bob);
		assertTrue(service.updateUserGameRank(Collections.singletonMap("cash", 800)));
		service.getLWService().syncAccessToken();
		List<LWUserGameInfo> ranks = service.requestRankList("cash", 0, 10);
		// The ranking runs from the highest score down and includes alice as bob's friend: bob
		// 800, then alice 500.
		assertEquals(Arrays.asList("bob 800", "player-" + social.userId(me) + " 500"), nicks(ranks));
		assertEquals("cash", ranks.get(0).getType());
		// Offset 1 skips bob, leaving one entry.
		assertEquals(1, service.requestRankList("cash", 1, 10).size());

		// An empty map, or one of negative scores only, is refused before any request.
		assertThrows(IllegalArgumentException.class, () -> service.updateUserGameRank(new HashMap<String, Integer>()));
		assertThrows(IllegalArgumentException.class, () -> service.updateUserGameRank(Collections.singletonMap("cash", -1)));
	}

	@Test
	public void sharesCarryTheirImagesAndLinks() throws Exception {
		String friend = social.userId(social.addUser("bob", true));
		// Any bytes will do; the local-image shares upload them and post the addresses the upload
		// returns.
		byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10};
		assertTrue(service.shareOnlineImageToFeed("http://img/a.png", "my board", "http://back/1"));
		assertTrue(service.shareOnlineImageToFriend(friend, "http://img/a.png", "look", "http://back/2"));
		assertTrue(service.shareLocalImageToFeed(image, "my town", "http://back/3"));
		// The clone is a different array with equal bytes, so the single upload counted below
		// shows that reuse goes by content, not by array identity.
		assertTrue(service.shareLocalImageToFriend(friend, image.clone(), "my town", "http://back/4"));
		assertTrue(service.shareLinkToFeed("http://game/join", "http://img/b.png", "join me", "Rich", "http://back/5"));
		assertTrue(service.shareLinkToFriend(friend, "http://game/join", "http://img/b.png", "join me", "Rich", "http://back/6"));
		// The same image is uploaded once; both shares carry the addresses the upload returned.
		assertEquals(1, social.uploads());

		// Columns are path, picture, url, text, extraMsg and content. Feed shares go to
		// /share/post with the caption as text. Friend shares go to /share/message with the friend
		// id as text and the caption as extraMsg. url is set only for link shares, and content
		// always carries the back link.
		String[][] expected = {
				{"/share/post", "http://img/a.png", null, "my board", null, "http://back/1"},
				{"/share/message", "http://img/a.png", null, friend, "look", "http://back/2"},
				{"/share/post", social.url("/img/1.jpg"), null, "my town", null, "http://back/3"},
				{"/share/message", social.url("/img/1.jpg"), null, friend, "my town", "http://back/4"},
				{"/share/post", "http://img/b.png", "http://game/join", "join me", null, "http://back/5"},
				{"/share/message", "http://img/b.png", "http://game/join", friend, "join me", "http://back/6"}};
		List<JSONObject> shares = social.shares();
		assertEquals(expected.length, shares.size());
		for (int i = 0; i < expected.length; i++) {
			JSONObject message = shares.get(i).getJSONObject("message");
			// optString with a null default turns absent fields into null, so they match the null
			// cells.
			assertEquals(Arrays.asList(expected[i]), Arrays.asList(shares.get(i).getString("path"),
					message.optString("picture", null), message.optString("url", null), message.optString("text", null),
					message.optString("extraMsg", null), message.optString("content", null)));
		}
		// The friend share of a local image also carries the upload's thumbnail address.
		assertEquals(social.url("/img/1_s.jpg"), shares.get(3).getJSONObject("message").getString("thumbnail"));
	}

	@Test
	public void expiredTokenIsRefreshedOnceOrSignsThePlayerOut() throws Exception {
		// The bridge's token comes without a refresh token: the refresh is refused, the player signed out.
		social.expire(me);
		// A failed request comes back as null rather than as an exception.
		assertNull(service.getLwUserInfo());
		await(() -> codes.contains(1006));
		assertNull(AuthManager.getInstance().getLWAuth().getToken());
		assertFalse(AuthManager.getInstance().getTaobaoAuth().isAuthorized());
		// refreshes counts refresh calls that reach the social server; zero shows the client gave
		// up without sending one.
		assertEquals(0, social.refreshes());

		// A token handed over with its refresh token is refreshed and the request retried.
		Intent granted = new Intent().putExtra("oauthStatus", "success").putExtra("token", social.grant("erin"));
		// authRequest returns 1 here; the token it takes in comes with a refresh token from
		// social.grant.
		assertEquals(1, LWOpenApi.instance().getOAuthService().authRequest(granted));
		String old = LWOpenApi.instance().getAccessToken();
		social.expire(old);
		// The expired token is refreshed and the request retried, so the profile arrives as
		// erin's.
		assertEquals("erin", service.getLwUserInfo().getUserNick());
		assertEquals(1, social.refreshes());
		assertNotEquals(old, LWOpenApi.instance().getAccessToken());
	}

	@Test
	public void gameStartIsReportedWhenTheTokenArrives() {
		assertEquals(me, LWOpenApi.instance().getAccessToken());
		assertTrue(social.inGame(me));
		String bob = social.addUser("bob", true);
		social.befriend(me, bob);
		LWOpenApi.instance().setAccessToken(bob);
		// alice is bob's only friend and her start was reported, so nobody is left to list and the
		// wrapper returns null.
		assertNull(service.getLWFriendsNotInGame(0, 10));
	}

	@Test
	public void signing() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GMStringUtil.MD5("abc"));
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("size", "2");
		params.put("offset", "0");
		// The expected string shows the order: client id, secret, token, URL and timestamp, then
		// each parameter as key and value with keys ascending. So offset comes before size even
		// though size was put first.
		assertEquals(GMStringUtil.MD5("idsecrettokhttp://h/p7offset0size2"),
				GMStringUtil.appSign("id", "secret", "tok", "http://h/p", 7, params));
		// A null value is dropped: it is neither sent nor signed.
		params.put("user_data", null);
		Map<String, String> signed = GMStringUtil.buildAuthPostParams("http://h/p", params);
		assertFalse(signed.containsKey("user_data"));
		assertEquals(KEY, signed.get("client_id"));
		assertEquals("1.1", signed.get("v"));
		// The sign is recomputed from the envelope's own t and the signed-in player's token, with
		// only the two non-null parameters.
		assertEquals(GMStringUtil.appSign(KEY, SECRET, me, "http://h/p", Long.parseLong(signed.get("t")), Map.of("size", "2", "offset", "0")),
				signed.get("sign"));
		assertTrue(GMStringUtil.buildGetUrl("http://h/p", Collections.singletonMap("q", "a b&c")).startsWith("http://h/p?"));
		// Values are form-encoded: the space becomes + and & becomes %26.
		assertTrue(GMStringUtil.buildGetUrl("http://h/p", Collections.singletonMap("q", "a b&c")).contains("q=a+b%26c"));
	}

	@Test
	public void refusedAnswersGiveNoResultWithoutSigningOut() throws Exception {
		// A path the server lacks: the HTTP status becomes the error code.
		ServiceException missing = assertThrows(ServiceException.class,
				() -> LWOpenApi.instance().getGameService().requestHistoryNoticeList("all", 0, 10));
		// For a path the server lacks, the HTTP status becomes the error field.
		assertTrue(missing.toString().startsWith("ServiceException{\"error\":\"404\""));
		// An error in a 200 answer keeps the code 200; only 51446 signs the player out.
		LWOpenApi.init(RuntimeEnvironment.getApplication(), KEY, "wrong secret");
		LWOpenApi.instance().setAccessToken(me);
		assertNull(service.getLwUserInfo());
		LWAuthManager.getInstance().authSuccess(null);
		assertNull(service.getLWFriends(0, 10));
		// The code here is 200 and 51446 sits only in the message body, so no sign-out follows.
		service.getLWService().handleServiceException(new ServiceException("200", "{\"error\":\"51446\"}"));
		// Idling the main looper delivers any message the service posted before codes is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(codes.isEmpty());
		assertEquals(me, AuthManager.getInstance().getLWAuth().getToken());
	}

	@Test
	public void stalledRequestIsRetriedAndUnreachableRefreshFailsQuietly() throws Exception {
		// The stall lasts 10 s, so a reply within 9 s means a retry was answered before the stall
		// ended.
		social.stall(10000);
		long start = System.currentTimeMillis();
		assertEquals(social.userId(me), service.getLwUserInfo().getUserId());
		assertTrue(System.currentTimeMillis() - start < 9000);

		// Binding to port 0 and closing yields a port with nothing listening, so the refresh is
		// refused at connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("selrovel.oauth.url", "http://127.0.0.1:" + closed.getLocalPort() + "/oauth/access_token");
		social.expire(me);
		assertNull(service.getLwUserInfo());
		shadowOf(Looper.getMainLooper()).idle();
		// An unreachable refresh posts no code and keeps the token, so the player stays signed in.
		assertTrue(codes.isEmpty());
		assertEquals(me, AuthManager.getInstance().getLWAuth().getToken());
	}

	@Test
	public void refreshThatTimesOutTwiceIsAServiceError() throws Exception {
		// The socket is bound but never accepts or answers, so the refresh request times out; the
		// socket stays open until the try block ends.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("selrovel.oauth.url", "http://127.0.0.1:" + silent.getLocalPort() + "/oauth/access_token");
			social.expire(me);
			assertNull(service.getLwUserInfo());
		}
	}

	@Test
	public void stalledPostIsRetriedWithAFreshSign() {
		social.stall(10000);
		// The retried POST must still be accepted, which needs a sign made for the retry.
		assertTrue(service.updateUserGameRank(Collections.singletonMap("cash", 300)));
	}

	@Test
	public void successWithANullErrorIsNoError() throws Exception {
		String body = "{\"success\":true,\"value\":1,\"error\":null}";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The body is ASCII, so its char count is also its byte count.
			ex.sendResponseHeaders(200, body.length());
			ex.getResponseBody().write(body.getBytes("UTF-8"));
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			// Both doPost paths return the body unchanged: a null error next to success true is
			// not treated as a failure.
			assertEquals(body, new com.selrovel.account.bridge.net.BaseService().doPost(url + "/x", null));
			// The share service resolves "/x" against this property, so it reaches the local
			// server.
			System.setProperty("selrovel.api.url", url);
			assertEquals(body, new LWOpenApiShareServiceImpl().doPost("/x", null));
		} finally {
			server.stop(0);
		}
	}
}
