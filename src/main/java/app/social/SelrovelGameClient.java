/*
 * Wraps a third-party open API for a game. The constructor initialises it with app credentials,
 * and each request method calls one of its game, account, friend or share services, converts the
 * result into the app's own models and returns it. Each service request catches ServiceException
 * and hands it to handleServiceException, which parses an error code from the exception text and,
 * for one code, logs the user out and posts a message to the app handler; the method then returns
 * its default of false or null. The token hooks mirror the auth manager's token into the API, and
 * startGame runs on a new thread.
 */
package app.social;

import android.content.Context;
import android.text.TextUtils;

import com.selrovel.opensdk.LWOpenApi;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.GameRank;
import com.selrovel.opensdk.model.Notice;
import com.selrovel.opensdk.model.Rank;
import com.selrovel.opensdk.model.RankList;
import com.selrovel.opensdk.model.RollUps;
import com.selrovel.opensdk.model.Share;
import com.selrovel.opensdk.model.UserGameInfo;
import com.selrovel.opensdk.model.UserInfo;
import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.model.LWUserGameInfo;
import com.taobao.de.bd.model.LwUserInfo;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.utils.JsonUtils;
import com.taobao.de.bd.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SelrovelGameClient {

	/**
	 * API singleton fetched after init; it is package-visible so StartGameTask can reach its game
	 * service.
	 */
	LWOpenApi api;
	
	/**
	 * Calls init with the context and credentials before reading instance(), so the shared API
	 * object is fetched only after setup.
	 */
	public SelrovelGameClient(Context context, String appKey, String appSecret) {
		LWOpenApi.init(context, appKey, appSecret);
		api = LWOpenApi.instance();
	}
	
	public String getAccessToken() {
		return api.getAccessToken();
	}
	
	/**
	 * 处理来往服务异常，令牌失效时登出并发送消息 1006
	 * @param ex
	 */
	void handleServiceException(ServiceException ex){
		
		// The code is null when the exception text lacks the expected prefix or its JSON cannot be
		// read, and then nothing below matches.
		String code = getErrorCode(ex);
		// The constant comes first, so a null code compares false without throwing; any other code
		// is ignored and the caller just returns its default.
		if("51446".equals(code)){
			RalvatixService.getService().logout();
			AuthManager.getInstance().getTaobaoAuth().invalidate();
			// Logout and auth invalidation run before the message is posted, so the session is
			// already cleared when it is sent.
			RalvatixService.getService().getAppHandler().sendEmptyMessage(1006);
			return;
		}
	}
	
	public void syncAccessToken() {
		// Copies the auth manager's current token into the API; a null token there has the same
		// effect as clearAccessToken.
		String token = AuthManager.getInstance().getLWAuth().getToken();
		api.setAccessToken(token);
	}
	
	public void clearAccessToken() {
		api.setAccessToken(null);
	}
	
	/**
	 * LWAuth stored a new token: the API uses it from now on.
	 */
	public void onTokenStored() {
		syncAccessToken();
	}
	
	/**
	 * LWAuth dropped its token: the API stops sending it.
	 */
	public void onTokenCleared() {
		clearAccessToken();
	}
	
	/**
	 * A token came from the bridge: the server is told that the game started.
	 */
	public void onTokenReceived() {
		startGame();
	}
	
	public boolean sendNotice(String id, String content){
		// Stays false when api is null or the service throws; otherwise it is the service's own
		// answer.
		boolean result = false;
		if(this.api != null){
			try {
				result = api.getGameService().sendNoticeToUser(id, content);
			} catch (ServiceException e) {
				handleServiceException(e);
			}
		}
		return result;
	}
	
	public List<Notice> getNoticeList() {
		// Null, not an empty list, when api is null or the request fails.
		List<Notice> noticeList = null;
		
		if(this.api != null){
			try {
				noticeList = api.getGameService().requestNoticeList();
			} catch (ServiceException e) {
				handleServiceException(e);
			}
		}	
		
		return noticeList;
	}
	
	public LwUserInfo getUserInfo() {
		LwUserInfo lwUserInfo = null;
		if(this.api != null){
			try {
				// The account info is converted into the app's user model only when the request
				// succeeds.
				lwUserInfo = LwUserInfo.buildLwUserInfoFromGameInfo(api.getAccountService().requestAccountInfo());
			} catch (ServiceException e) {
				handleServiceException(e);
			}
		}	
		return lwUserInfo;
	}

	/**
	 * 在后台线程中通知服务端游戏开始<br>
	 */
	public void startGame() {
		// Starts a fresh thread on each call; nothing is reported back, and failures reach
		// handleServiceException on that thread.
		new Thread(new StartGameTask(this)).start();
	}
	
	//	将异常转换成错误码
	private String getErrorCode(ServiceException serviceException) {
		String lwErrorCode = null;
		String errorString = null;
		// A null exception leaves errorString null, so the method returns null.
		if (serviceException != null){
			errorString = serviceException.toString();
		}
		// Only text starting with the literal class-name prefix is used; whatever follows the
		// prefix is parsed as a JSON object.
		if(!TextUtils.isEmpty(errorString) && errorString.startsWith("ServiceException")){
			String errorJsonString = errorString.substring("ServiceException".length());
			JSONObject errorJson = JsonUtils.parseJson(errorJsonString);
			if(errorJson != null){
				// optString returns an empty string, not null, when there is no error key, so the
				// code is then empty rather than null.
				lwErrorCode = errorJson.optString("error");
				LogUtils.d("getErrorCodeFromLWException error = " + lwErrorCode);
			}
		}
		return lwErrorCode;
	}
	
	/**
	 * Unlike the public service wrappers, this also catches any other exception, printing its
	 * stack trace and returning false.
	 */
	private boolean shareToFeed(Share share) {
		boolean result = false;		
		try {			
			result = api.getShareService().shareMessageToFeed(share);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;		
	}

	/**
	 * Same catching and false default as shareToFeed, but through the friend share call.
	 */
	private boolean shareToFriend(Share share) {
		boolean result = false;		
		try {			
			result = api.getShareService().shareMessageToFriend(share);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;		
	}

	public boolean shareImageToFriend(String imgurl, String condition, String extraMsg,
			String feedbackUrl) {
		Share share = Share.createImageToFriend(imgurl, condition, extraMsg);
		// The feedback URL is stored as the share's content after the factory has built the share;
		// every share method below does the same.
		share.setContent(feedbackUrl);
		return shareToFriend(share);
	}
	
	public boolean shareImageToFeed(String url, String condition, String feedbackUrl) {
		Share share = Share.createImageToFeed(url, condition);
		share.setContent(feedbackUrl);
		return shareToFeed(share);
	}	
	
	public boolean shareLocalImageToFeed(byte[] image, String condition,
			String feedbackUrl) {
		Share share = Share.createLocalImageToFeed(image, condition);
		share.setContent(feedbackUrl);
		return shareToFeed(share);
	}

	/**
	 * Note that condition comes before the image bytes here, unlike shareLocalImageToFeed.
	 */
	public boolean shareLocalImageToFriend(String condition, byte[] image,
			String extraMsg, String feedbackUrl) {
		Share share = Share.createLocalImageToFriend(condition, image,
				extraMsg);
		share.setContent(feedbackUrl);
		return shareToFriend(share);
	}
	public boolean shareLinkToFriend(String imgurl, String targetUrl,
			String condition, String extraMsg, String title, String feedbackUrl) {
		Share share = Share.createLinkToFriend(imgurl, targetUrl, condition, extraMsg, title);
		share.setContent(feedbackUrl);
		return shareToFriend(share);
	}
	
	public boolean shareLinkToFeed(String imgurl, String targetUrl, String condition, String title, String feedbackUrl) {
		Share share = Share.createLinkToFeed(imgurl, targetUrl, condition,
				title);
		share.setContent(feedbackUrl);
		return shareToFeed(share);
	}
	
	public boolean uploadScores(Map<String, Integer> scores) {
		boolean result = false;
		GameRank gameRank = null;
		try {
			// Negative scores are dropped, and a null or empty map makes mapToRanks return null,
			// which is passed to upLoadValue unchanged; null rollups select MAX.
			ArrayList<Rank> value = mapToRanks(scores, null);
			gameRank = api.getGameService().upLoadValue(value, null);
		} catch (ServiceException e) {
			handleServiceException(e);
		}
		// Success means only that the service returned a GameRank; its contents are not checked.
		if (gameRank != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Builds one query Rank per key with value 0, all sharing one rollup list that defaults to
	 * MAX; null or empty keys yield null. For keys [a, b] and no rollups, the result is Rank(a, 0,
	 * [MAX]) and Rank(b, 0, [MAX]).
	 */
	private ArrayList<Rank> keysToRanks(List<String> keys, ArrayList<String> rollups) {
		ArrayList<Rank> ranks = null;

		if (keys != null && keys.size() > 0) {
			ranks = new ArrayList<Rank>();

			if (rollups == null || rollups.size() == 0) {
				rollups = new ArrayList<String>();
				rollups.add(RollUps.MAX.getValue());// 默认汇总方式取最大值
			}

			for(String key : keys) {
				Rank rank = new Rank(key, 0, rollups);
				ranks.add(rank);
				LogUtils.d("keysToRankList added ranks key , value = " + key + "," + 0);
			}
		}
		return ranks;
	}

	/**
	 * A duplicate key keeps the value of the last rank listed; null or empty input gives null.
	 */
	private Map<String, Integer> toScoreMap(List<Rank> ranks) {
		Map<String, Integer> scores = null;

		if (ranks != null && ranks.size() > 0) {
			scores = new HashMap<String, Integer>();
			for (Rank rank : ranks) {
				scores.put(rank.getKey(), rank.getValue());
			}
		}
		
		return scores;
	}
	
	/**
	 * Converts scores into ranks that share one rollup list, MAX when none is given, and keeps
	 * only values above -1. For {a=5, b=-1, c=0} the result holds ranks for a=5 and c=0; null or
	 * empty input gives null.
	 */
	private ArrayList<Rank> mapToRanks(Map<String, Integer> scores, ArrayList<String> rollups) {
		ArrayList<Rank> ranks = null;

		if (scores != null && scores.keySet() != null && scores.keySet().size() > 0) {
			ranks = new ArrayList<Rank>();
			Set<String> keys = scores.keySet();

			if (rollups == null || rollups.size() == 0) {
				rollups = new ArrayList<String>();
				rollups.add(RollUps.MAX.getValue());// 默认汇总方式取最大值
			}

			for(String key : keys) {
				int score = scores.get(key);

				if (score > -1) {
					Rank rank = new Rank(key, score, rollups);
					ranks.add(rank);
					LogUtils.d("mapToRankList added ranks key , value = " + key + "," + score);
				}
			}
		}
		
		return ranks;
	}
	
	
	public Map<String, Integer> getSelfGameInfo(List<String> keys) {
		Map<String, Integer> scores = null;
		GameRank gameRank = null;
		try {
			ArrayList<Rank> ranks = keysToRanks(keys, null);
			// Null or empty keys give a null rank list, which is sent to the service as is.
			gameRank = api.getGameService().requestSelfGameInfo(ranks);
		} catch (ServiceException e) {
			handleServiceException(e);
		}
		
		// A failed request or an empty list gives null rather than an empty map.
		if (gameRank != null && gameRank.getList() != null && gameRank.getList().size() > 0) {
			scores = toScoreMap(gameRank.getList());
		} 
		
		return scores;
	}
	
	public List<LWUserGameInfo> getRankList(String key, int offset, int limit) {
		// Defaults to MAX, the same rollup that uploadScores applies through mapToRanks.
		return getRankList(key, RollUps.MAX, offset, limit);
	}
	
	public List<LWUserGameInfo> getRankList(
			String key, RollUps rollUps, int offset, int limit) {
		List<LWUserGameInfo> userGameInfoList = null;

		RankList rankList = null;
		try {
			// offset and limit are passed straight through without range checks.
			rankList = api.getGameService().requestRankList(key, rollUps, offset, limit);
		} catch (ServiceException e) {
			handleServiceException(e);
		}		

		// Only the top list is read; if it is null or empty, the method returns null.
		if (rankList != null && rankList.getTop() != null && rankList.getTop().size() > 0) {
			userGameInfoList = new ArrayList<LWUserGameInfo>();
			for (UserGameInfo userGameInfo : rankList.getTop()) {
				// Copies name, user id, avatar, type and value field by field into the app model.
				LWUserGameInfo lwUserGameInfo = new LWUserGameInfo(userGameInfo.getName(), 
						userGameInfo.getUserId(), userGameInfo.getAvatar(), userGameInfo.getType(), userGameInfo.getValue());
				userGameInfoList.add(lwUserGameInfo);
			}
		}
		return userGameInfoList;		
	}
	
	public List<LwUserInfo> getFriendList(int offset, int limit) {
		List<LwUserInfo> lwUserInfoList = null;
		List<UserInfo> userInfoList = null;
		try {
			userInfoList = api.getFriendService().requestFriendList(offset, limit);
		} catch (ServiceException e) {
			handleServiceException(e);
		}
		
		// An empty or failed result yields null, not an empty list; otherwise the output list is
		// presized to the source size.
		if (userInfoList != null && userInfoList.size() > 0) {
			int size = userInfoList.size();
			lwUserInfoList = new ArrayList<LwUserInfo>(size);
			for (UserInfo userInfo : userInfoList) {
				LwUserInfo lwUserInfo = LwUserInfo.buildLwUserInfoFromUserInfo(userInfo);
				lwUserInfoList.add(lwUserInfo);
			}
		}
		
		return lwUserInfoList;
	
	}
	
	public List<LwUserInfo> getNonGameFriendList(int offset, int limit) {
		List<LwUserInfo> lwUserInfoList = null;
		List<UserInfo> userInfoList = null;
		try {
			// Same conversion and null-on-empty rule as getFriendList, but uses the non-game
			// friend request.
			userInfoList = api.getFriendService().requestNonGameFriendList(offset, limit);
		} catch (ServiceException e) {
			handleServiceException(e);
		}
		
		if (userInfoList != null && userInfoList.size() > 0) {
			int size = userInfoList.size();
			lwUserInfoList = new ArrayList<LwUserInfo>(size);
			for (UserInfo userInfo : userInfoList) {
				LwUserInfo lwUserInfo = LwUserInfo.buildLwUserInfoFromUserInfo(userInfo);
				lwUserInfoList.add(lwUserInfo);
			}
		}
		
		return lwUserInfoList;
	}
}
