/*
 * Runs one scripted session against the local pay and social servers and prints each result
 * instead of asserting it. Both servers are configured with setProperties before RalvatixService
 * is initialised. "alice" then signs in: the run fetches the authorize redirect by hand, passes
 * its Location to the auth handler, and polls until the social token exists. Users and friendships
 * are seeded directly on the social server. The run then exercises the profile, friend lists,
 * notices, scores, ranks and shares, swapping LWOpenApi's access token to act as another user.
 * Each step relies on the token and server state that the steps before it left.
 */
package app.social;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selrovel.opensdk.LWOpenApi;
import com.selrovel.opensdk.model.Notice;
import com.taobao.de.bd.RalvatixStandInServer;
import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.model.LWUserGameInfo;
import com.taobao.de.bd.model.LwUserInfo;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.service.RalvatixService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example runner (not part of the plain test run): signs a player in through Taobao, then plays
 * the game's part for the social wrappers of RalvatixService (profile, friends, notices, scores and
 * ranks, shares) against the stand-in servers and prints what comes back.
 * mvn -q test -Dtest=SocialSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSdkExample {

	@Test
	public void run() throws Exception {
		// Both servers get the same key and secret that the client receives in initService below,
		// since requests are signed with them.
		RalvatixStandInServer pay = new RalvatixStandInServer(SocialSdkTest.KEY, SocialSdkTest.SECRET);
		pay.setProperties();
		SocialStandInServer social = new SocialStandInServer(SocialSdkTest.KEY, SocialSdkTest.SECRET);
		social.setProperties();
		Application app = RuntimeEnvironment.getApplication();
		RalvatixService service = RalvatixService.getService();
		service.initService(app, new RalvatixAppClientInfo(SocialSdkTest.KEY, SocialSdkTest.SECRET, app.getPackageName()),
				new Handler(Looper.getMainLooper()), null);
		HttpURLConnection browser = (HttpURLConnection) new URL(pay.url("/authorize?login=alice&redirect_uri="
				+ URLEncoder.encode(service.getCallBackUrl(), "UTF-8"))).openConnection();
		// With redirects off, the response keeps its Location header, which points at the
		// service's callback URL; that header is handed to authorizeWithUrl instead of being
		// fetched.
		browser.setInstanceFollowRedirects(false);
		System.out.println("sign-in: " + AuthManager.getInstance().getTaobaoAuth().authorizeWithUrl(browser.getHeaderField("Location")));
		// The social token arrives on another thread after sign-in; this loop polls every 50 ms
		// and has no time limit.
		while (AuthManager.getInstance().getLWAuth().getToken() == null) {
			Thread.sleep(50);
		}
		// A fixed pause lets the game-start report that follows the token finish; SocialSdkTest
		// waits for that report explicitly instead.
		Thread.sleep(300);
		String me = LWOpenApi.instance().getAccessToken();
		// addUser returns the new user's token, which is later set as the access token; its flag
		// marks users already in the game, so only carol shows among friends not in the game.
		String bob = social.addUser("bob", true);
		social.befriend(me, bob);
		social.befriend(me, social.addUser("carol", false));

		LwUserInfo self = service.getLwUserInfo();
		System.out.println("profile: " + self.getUserNick() + " id " + self.getUserId() + ", game start reported: " + social.inGame(me));
		print("friends", service.getLWFriends(0, 10));
		print("friends not in the game", service.getLWFriendsNotInGame(0, 10));

		// Notices are addressed by user id, so bob's token is mapped through social.userId.
		System.out.println("notice to bob: " + service.sendMsgToUserSync(social.userId(bob), "your turn"));
		// From here calls act as bob, whose notice list holds alice's message.
		LWOpenApi.instance().setAccessToken(bob);
		for (Notice notice : service.requestMsgListSync()) {
			System.out.println("bob's notice from " + notice.getSenderId() + ": " + notice.getGameInfo());
		}
		Map<String, Integer> scores = new HashMap<String, Integer>();
		scores.put("cash", 900);
		System.out.println("bob's score: " + service.updateUserGameRank(scores));
		service.getLWService().syncAccessToken();
		// The map is reused: cash drops to 700 and land is added, while requestMyMaxGameRank
		// reports each type's highest stored score.
		scores.put("cash", 700);
		scores.put("land", 12);
		System.out.println("scores: " + service.updateUserGameRank(scores));
		System.out.println("best: " + service.requestMyMaxGameRank(Arrays.asList("cash", "land")));
		print("cash ranking", service.requestRankList("cash", 0, 10));

		byte[] image = {1, 2, 3, 4};
		System.out.println("share image to feed: " + service.shareLocalImageToFeed(image, "my town", "http://game/back"));
		System.out.println("share link to bob: " + service.shareLinkToFriend(social.userId(bob), "http://game/join",
				"http://game/icon.png", "join me", "Rich", "http://game/back"));
		System.out.println("shares posted: " + social.shares());
		// Released in the order tearDown uses in SocialSdkTest: the service first, then both
		// servers.
		service.releaseService();
		pay.stop();
		social.stop();
	}

	private static void print(String title, List<? extends LwUserInfo> users) {
		StringBuilder sb = new StringBuilder(title).append(":");
		// Friend and rank queries can return null for a page with nothing on it, so null prints
		// just the title; game-info entries add their score, as in "cash ranking: bob 900".
		for (LwUserInfo user : users == null ? Arrays.<LwUserInfo>asList() : users) {
			sb.append(" ").append(user.getUserNick());
			if (user instanceof LWUserGameInfo) {
				sb.append(" ").append(((LWUserGameInfo) user).getValue());
			}
		}
		System.out.println(sb);
	}
}
