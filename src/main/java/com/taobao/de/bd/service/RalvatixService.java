/*
 * A single shared service is the entry point a host app uses for Taobao login, social calls,
 * sharing, ranks and usage statistics. initService must run first: it stores the context, client
 * info, handler and callback URL, then builds the social client and starts statistics and the API
 * layer. Login goes through AuthManager's Taobao auth. Background login and auth-code tasks report
 * their result codes to the app as empty Handler messages. Social methods delegate to lwService
 * and return null or false while it is missing. releaseService drops the shared instance, so the
 * next getService call yields a fresh one that needs initService again.
 */
package com.taobao.de.bd.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selrovel.opensdk.model.Notice;
import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.model.LWUserGameInfo;
import com.taobao.de.bd.model.LwUserInfo;
import com.taobao.de.bd.model.ReceiveUserInfoListener;
import com.taobao.de.bd.tbservice.RalvatixApi;
import com.taobao.de.bd.tbservice.ChargeActivity;
import com.taobao.de.bd.tbservice.ConsumeActivity;
import com.taobao.de.bd.utils.DeviceInfo;
import com.taobao.de.bd.utils.LogUtils;
import com.taobao.de.bd.utils.PrioritizedTask;
import com.taobao.de.bd.utils.StatisticsUtils;
import com.taobao.de.bd.utils.ThreadPoolManager;
import app.channel.ChannelCache;
import app.social.SelrovelGameClient;
import session.SessionStore;

import java.util.List;
import java.util.Map;

public class RalvatixService {
	/**
	 * Created lazily by getService and set back to null by releaseService.
	 */
	private static RalvatixService instance;

	/**
	 * 无效结果
	 */
	public static final int RALVATIX_SERVICE_INVALID_RESULT = 0;
	/**
	 * 当前会话过期
	 */
	public static final int RALVATIX_SERVICE_AUTH_EXPIRED = 1006;
	/**
	 * 登陆过程中需要授权
	 */
	public static final int LOGIN_ERR_CODE_NEED_AUTH = 1003;
	/**
	 * 登陆成功
	 */
	public static final int LOGIN_SUCCESS = 1001;
	/**
	 * 登陆成功，带有奖励
	 */
	public static final int LOGIN_SUCCESS_WITH_REWARD = 1002;
	// 登陆错误，需要安装宿主应用
	public static final int LOGIN_ERR_CODE_NEED_INSTALL_HOST = 1004;
	/**
	 * 用户中断授权过程
	 */
	public static final int LOGIN_ERR_USERI_INTTERUPT = 1005;

	/**
	 * 消费成功
	 */
	public static final int RALVATIX_SERVICE_CONSUME_RESULT_SUCCESSFUL = 2001;
	/**
	 * 消费失败
	 */
	public static final int RALVATIX_SERVICE_CONSUME_RESULT_FAIL = 2002;
	/**
	 * 消费需要稍后确认
	 */
	public static final int RALVATIX_SERVICE_CONSUME_RESULT_NEED_LATER_CONFIRM = 2003;
	public static final int RALVATIX_SERVICE_CONSUME_RESULT_USER_BACK_OPERATION = 2004;
	/**
	 * 当前支付宝未确认订单过多
	 */
	public static final int RALVATIX_SERVICE_CONSUME_RESULT_TOO_MANY_UNCONFIRMED_ORDERS = 2005;
	/**
	 * 当前用户没有绑定支付宝
	 */
	public static final int RALVATIX_SERVICE_CONSUME_RESULT_NOT_BIND_ALIPAY = 2006;
	public static final int RALVATIX_SERVICE_CHARGE_RESULT_USER_BACK_OPERATION = 2011;

	public static final int RALVATIX_SERVICE_THIS_TB_ACCOUNT_HAVE_NO_LW_ACCOUNT = 3001;

	public static final int RALVATIX_AUTH_TYPE_TAOBAO = 101;

	public final static String ALIPAY_ACTION_PAY_FAILED = "com.alipay.android.app.pay.ACTION_PAY_FAILED";
	public final static String ALIPAY_ACTION_PAY_SUCCESS = "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";

	/**
	 * Social client built from the client info's appkey and secret; stays null until initLwService
	 * succeeds, and most social methods test it first. Package-private so the tasks can read it.
	 */
	SelrovelGameClient lwService;
	Context appContext;

	private String callBackUrl;
	private RalvatixAppClientInfo clientInfo;

	private ThreadPoolManager taskExecutor;
	/**
	 * When true, the next start() call reports LOGIN_ERR_USERI_INTTERUPT and clears it. It is set
	 * only through setCallingTaobaoForAuth, and cleared by start, loginFromAuth and
	 * LoginWithAuthCode when the code is non-empty.
	 */
	private boolean callingTaobaoForAuth = false;
	/**
	 * Receives login result codes as the what of empty messages; may be null, and every sender
	 * checks it first.
	 */
	Handler appHandler;

	private RalvatixService() {
	}

	/**
	 * Does nothing when clientInfo is null. When the new client has no cached access token, it
	 * syncs one before returning.
	 */
	private void initLwService() {
		if (clientInfo != null) {
			lwService = new SelrovelGameClient(appContext, clientInfo.getAppkey(), clientInfo.getAppSecret());
			if (lwService != null && TextUtils.isEmpty(lwService.getAccessToken())) {
				lwService.syncAccessToken();
			}
		}
	}
	
	/**
	 * DeviceInfo goes first, then the social client, statistics and the API layer. markUserAccount
	 * comes last so statistics is ready for the user nick. clientInfo is read without a null check
	 * here, so initService needs a non-null one.
	 */
	private void initSdk(Context context) {
		DeviceInfo.init(context);
		initLwService();
		StatisticsUtils.init(context.getApplicationContext(), clientInfo.getAppkey(), clientInfo.getAppSecret(),
				ChannelCache.getChannel(appContext));
		// A session reported invalid by RalvatixApi restarts Taobao authorization through
		// TokenExpiredListener. The gateway address can be set with the system property
		// "taobao.gateway.url".
		RalvatixApi.getInstance().init(clientInfo, System.getProperty("taobao.gateway.url", "https://gw.api.taobao.com/router/rest"),
				new TokenExpiredListener(this));
		markUserAccount();
	}

	/**
	 * The pool is fetched lazily on first use. If execute throws, the task never runs, and the
	 * callback gets onNoResult instead so the caller still hears back.
	 */
	private void runTask(PrioritizedTask task, RalvatixServiceCallback.BaseCallback callback) {
		if (taskExecutor == null) {
			taskExecutor = ThreadPoolManager.getInstance();
		}
		try {
			taskExecutor.execute(task);
		} catch (Exception e) {
			if (callback != null) {
				callback.onNoResult();
			}
		}
	}

	/**
	 * Picks the nick from three sources in order: the current session, the Taobao auth, then the
	 * last session's nick; the first non-empty one wins. If all three are empty, statistics is
	 * left unchanged.
	 */
	private void markUserAccount() {
		LogUtils.d("markUserAccount nick");
		String nick = SessionStore.getUserNick();
		if (TextUtils.isEmpty(nick)) {
			nick = AuthManager.getInstance().getTaobaoAuth().getUserNick();
			if (TextUtils.isEmpty(nick)) {
				nick = SessionStore.getLastUserNick();
			}
		}
		if (!TextUtils.isEmpty(nick)) {
			StatisticsUtils.updateUserAccount(nick);
		}
	}

	/**
	 * Clears all three layers of login state: Taobao auth, the social token and the stored
	 * session.
	 */
	private void clearSession() {
		AuthManager.getInstance().getTaobaoAuth().logout();
		AuthManager.getInstance().getLWAuth().clearToken();
		SessionStore.clear();
	}

	/**
	 * Synchronized so two threads calling first at the same time cannot create two instances.
	 */
	public static synchronized RalvatixService getService() {
		if (instance == null) {
			instance = new RalvatixService();
		}
		return instance;
	}

	public String GetTaobaoDownloadUrl() {
		return "http://h5.m.taobao.com/other/cloud-jump.html?onlydown=1";
	}

	/**
	 * Blocks the caller until authorize returns. An empty code is still passed to authorize, but
	 * it leaves callingTaobaoForAuth unchanged.
	 */
	public int LoginWithAuthCode(String authCode) {
		if (!TextUtils.isEmpty(authCode)) {
			this.callingTaobaoForAuth = false;
		}
		return AuthManager.getInstance().getTaobaoAuth().authorize(authCode);
	}

	public void consumeRalvatix(Context context, String csuInfo) {
		ConsumeActivity.start(context, csuInfo);
	}

	public Context getAppContext() {
		return appContext;
	}

	public Handler getAppHandler() {
		return appHandler;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public RalvatixAppClientInfo getClinetInfo() {
		return clientInfo;
	}

	/**
	 * Returns null before the social client exists; the same holds for the other list and rank
	 * queries below.
	 */
	public List<LwUserInfo> getLWFriends(int pageIdx, int pageSize) {
		if (lwService == null)
			return null;
		return lwService.getFriendList(pageIdx, pageSize);
	}

	public List<LwUserInfo> getLWFriendsNotInGame(int pageIdx, int pageSize) {
		if (lwService == null)
			return null;
		return lwService.getNonGameFriendList(pageIdx, pageSize);
	}

	/**
	 * Retries client creation on demand; still returns null if initService was never given client
	 * info.
	 */
	public SelrovelGameClient getLWService() {
		if (lwService == null) {
			initLwService();
		}
		return lwService;
	}

	public LwUserInfo getLwUserInfo() {
		if (lwService == null)
			return null;
		return lwService.getUserInfo();
	}

	public int getSDKVersionCode() {
		return 5;
	}

	/**
	 * Asynchronous: the listener later receives a RalvatixUserInfo, or null on failure, through
	 * UserInfoRequest.
	 */
	public void getUserInfo(ReceiveUserInfoListener listener) {
		UserInfoRequest request = new UserInfoRequest(this, listener);
		RalvatixApi.getInstance().getDepositAsync(request);
	}

	public String getUserNick() {
		return SessionStore.getUserNick();
	}

	public void initService(Context context, RalvatixAppClientInfo clientInfo, Handler handler, String callBackUrl) {
		this.appContext = context;
		this.clientInfo = clientInfo;
		this.appHandler = handler;
		this.callBackUrl = callBackUrl;
		// A null or empty URL falls back to the built-in gamecenter callback scheme.
		if (TextUtils.isEmpty(this.callBackUrl)) {
			this.callBackUrl = "gamecenter://oauth.m.taobao.com/callback?";
		}
		initSdk(this.appContext);
	}

	public void launchChargeCenter(Context context) {
		ChargeActivity.start(context);
	}

	/**
	 * Blocks the caller. With no saved token it starts the auth flow and returns
	 * LOGIN_ERR_CODE_NEED_AUTH; otherwise it returns whatever verifyTopSession yields.
	 */
	public int login(int accountType) {
		int result = LOGIN_ERR_CODE_NEED_AUTH;
		String savedToken = AuthManager.getInstance().getTaobaoAuth().loadAccessToken(appContext);
		if (TextUtils.isEmpty(savedToken)) {
			AuthManager.getInstance().getTaobaoAuth().startAuth();
		} else {
			result = AuthManager.getInstance().getTaobaoAuth().verifyTopSession();
		}
		return result;
	}

	/**
	 * Runs the same token check as login on a new thread. A message reaches the handler only when
	 * a saved token exists and gets verified.
	 */
	public void loginAsync(int accountType) {
		new Thread(new TokenCheckTask(this)).start();
	}

	/**
	 * An empty code returns at once, and no message is sent to the handler.
	 */
	public void loginFromAuth(String authCode) {
		if (TextUtils.isEmpty(authCode)) {
			return;
		}
		callingTaobaoForAuth = false;
		new Thread(new AuthCodeLoginTask(this, authCode)).start();
	}

	public void logout() {
		clearSession();
	}

	/**
	 * Pairs with start(): both track the same statistics page name.
	 */
	public void pause() {
		StatisticsUtils.leavePage("Game_Bd_Page");
	}

	/**
	 * Resets statistics, the API layer and auth, then drops the handler and context. lwService and
	 * clientInfo stay on the discarded object.
	 */
	public void releaseService() {
		StatisticsUtils.uninit();
		RalvatixApi.getInstance().reset();
		AuthManager.getInstance().reset();
		appHandler = null;
		appContext = null;
		instance = null;
	}

	/**
	 * When lwService is null, nothing is queued and the callback is never called;
	 * sendMsgToUserAsync behaves the same way.
	 */
	public void requestMsgListAsync(RalvatixServiceCallback.MsgListCallback callback) {
		if (lwService != null) {
			runTask(new RequestMessageListTask(this, callback), callback);
		}
	}

	public List<Notice> requestMsgListSync() {
		if (lwService == null) {
			return null;
		}
		return lwService.getNoticeList();
	}

	public Map<String, Integer> requestMyMaxGameRank(List<String> typeList) {
		if (lwService == null) {
			return null;
		}
		return lwService.getSelfGameInfo(typeList);
	}

	public List<LWUserGameInfo> requestRankList(String rankKey, int pageIdx,
			int pageSize) {
		if (lwService == null) {
			return null;
		}
		return lwService.getRankList(rankKey, pageIdx, pageSize);
	}

	public void sendMsgToUserAsync(String userId, String text, RalvatixServiceCallback.BoolCallback callback) {
		if (lwService != null) {
			runTask(new SendMessageTask(this, userId, text, callback), callback);
		}
	}

	public boolean sendMsgToUserSync(String userId, String text) {
		if (lwService == null) {
			return false;
		}
		return lwService.sendNotice(userId, text);
	}

	public void setCallingTaobaoForAuth(boolean calling) {
		this.callingTaobaoForAuth = calling;
	}

	public boolean shareLinkToFeed(String link, String image, String text, String title, String desc) {
		if (lwService == null) {
			return false;
		}
		// The client receives image before link, so the argument order here differs from this
		// method's own parameters; shareLinkToFriend passes its arguments in a different order
		// too.
		return lwService.shareLinkToFeed(image, link, text, title, desc);
	}

	public boolean shareLinkToFriend(String receiverId, String link, String image, String text, String title, String desc) {
		if (lwService == null) {
			return false;
		}
		return lwService.shareLinkToFriend(image, link, receiverId, text, title, desc);
	}

	public boolean shareLocalImageToFeed(byte[] bitmap, String text, String title) {
		if (lwService == null) {
			return false;
		}
		return lwService.shareLocalImageToFeed(bitmap, text, title);
	}

	public boolean shareLocalImageToFriend(String receiverId, byte[] bitmap, String text, String title) {
		if (lwService == null) {
			return false;
		}
		return lwService.shareLocalImageToFriend(receiverId, bitmap, text, title);
	}

	public boolean shareOnlineImageToFeed(String imgUrl, String text, String title) {
		if (lwService == null) {
			return false;
		}
		return lwService.shareImageToFeed(imgUrl, text, title);
	}

	public boolean shareOnlineImageToFriend(String receiverId, String imgUrl, String text, String title) {
		if (lwService == null) {
			return false;
		}
		return lwService.shareImageToFriend(imgUrl, receiverId, text, title);
	}

	public void start() {
		// 跳转授权后未完成就返回，视为用户中断
		if (callingTaobaoForAuth) {
			if (appHandler != null) {
				appHandler.sendEmptyMessage(LOGIN_ERR_USERI_INTTERUPT);
			}
			// Cleared after reporting, so each auth jump yields at most one interrupt message.
			callingTaobaoForAuth = false;
		}
		StatisticsUtils.enterPage("Game_Bd_Page");
	}

	public boolean updateUserGameRank(Map<String, Integer> scores) {
		if (lwService == null) {
			return false;
		}
		return lwService.uploadScores(scores);
	}

}
