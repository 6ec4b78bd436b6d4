package app.social;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taobao.de.bd.RalvatixStandInServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.taobao.de.bd.RalvatixStandInServer.parse;

/**
 * Stand-in for the social open API (the LWOpenApi services) and its token refresh, on 127.0.0.1
 * with a free port. Each API answer is the envelope {success, value, error, error_description}.
 * A request must carry "Authorization: Bearer token" and the md5 sign of GMStringUtil: a token
 * seen for the first time becomes an account computed from it (the bridge's tokens), a token
 * replaced by a refresh or ended by expire() answers expired_token. State is kept in memory:
 * friends (befriend), notices sent to a friend and listed by him, scores rolled up by MAX and
 * ranked among friends, uploaded images with their picture and thumbnail addresses, the shares
 * posted, and who has reported a game start. The bridge that hands out the game's token stays
 * with RalvatixStandInServer; setProperties() points the API and refresh addresses here.
 */
public class SocialStandInServer {

	/** An account: its friends, received notices, best score per key, and whether it started the game. */
	static class User {
		String id;
		String name;
		boolean inGame;
		final Set<String> friends = new LinkedHashSet<String>();
		final JSONArray notices = new JSONArray();
		final Map<String, Integer> best = new HashMap<String, Integer>();
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String clientId;
	private final String clientSecret;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> refreshTokens = new HashMap<String, String>();
	private final Set<String> stale = new HashSet<String>();
	private final List<JSONObject> shares = new ArrayList<JSONObject>();
	private int serial;
	private int uploads;
	private int refreshes;
	private long stall;

	public SocialStandInServer(String clientId, String clientSecret) throws IOException {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Points the social API and token refresh properties at this server. */
	public void setProperties() {
		System.setProperty("selrovel.api.url", url(""));
		System.setProperty("selrovel.oauth.url", url("/oauth/access_token"));
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** A new account named name; returns its token. */
	public synchronized String addUser(String name, boolean inGame) {
		String token = md5(name + (++serial));
		User user = user(token);
		user.name = name;
		user.inGame = inGame;
		return token;
	}

	/** The authorization the social app would hand over: a new account's token JSON, refresh token included. */
	public synchronized String grant(String name) throws JSONException {
		String token = addUser(name, true);
		return tokenJson(token).toString();
	}

	public synchronized void befriend(String token, String otherToken) {
		User a = user(token);
		User b = user(otherToken);
		a.friends.add(b.id);
		b.friends.add(a.id);
	}

	/** Ends a token, as its expiry does: requests with it then answer expired_token. */
	public synchronized void expire(String token) {
		stale.add(token);
	}

	/** The next API request waits this long before it is answered. */
	public synchronized void stall(long millis) {
		stall = millis;
	}

	public synchronized String userId(String token) {
		return user(token).id;
	}

	public synchronized boolean inGame(String token) {
		return user(token).inGame;
	}

	public synchronized int uploads() {
		return uploads;
	}

	public synchronized int refreshes() {
		return refreshes;
	}

	/** The shares posted, each {path, from, message}. */
	public synchronized List<JSONObject> shares() {
		return new ArrayList<JSONObject>(shares);
	}

	/** The account of a token, made on first sight with an id and name computed from it. */
	private User user(String token) {
		String id = tokens.get(token);
		if (id == null) {
			User user = new User();
			user.id = md5(token).substring(0, 10);
			user.name = "player-" + user.id;
			users.put(user.id, user);
			tokens.put(token, user.id);
			refreshTokens.put(md5("refresh" + token), user.id);
			return user;
		}
		return users.get(id);
	}

	private JSONObject tokenJson(String token) throws JSONException {
		return new JSONObject().put("access_token", token).put("refresh_token", md5("refresh" + token))
				.put("expires_in", "86400").put("scope", "game");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] file = null;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			file = multipart(body, type.replaceAll(".*boundary=([^;]*).*", "$1"), p);
		} else {
			p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
		long wait;
		synchronized (this) {
			wait = path.startsWith("/oauth") ? 0 : stall;
			stall -= wait;
		}
		int status = 200;
		String answer;
		try {
			Thread.sleep(wait);
			synchronized (this) {
				if (path.equals("/oauth/access_token")) {
					answer = refresh(p).toString();
				} else if (!paths.contains(path)) {
					status = 404;
					answer = "{}";
				} else if (token.isEmpty() || token.equals("null")) {
					answer = error("invalid_token", "no access token").toString();
				} else if (stale.contains(token)) {
					answer = error("expired_token", "access token expired").toString();
				} else if (!signed(path, p, token)) {
					answer = error("invalid_sign", "sign mismatch").toString();
				} else {
					answer = api(path, p, user(token), file).toString();
				}
			}
		} catch (JSONException | RuntimeException | InterruptedException e) {
			status = 500;
			answer = "{}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static final Set<String> paths = new HashSet<String>(java.util.Arrays.asList("/user/self/get",
			"/relation/friend/list", "/gamecenter/non_game/list", "/gamecenter/notice/send",
			"/gamecenter/notice/list", "/gamecenter/game/start", "/gamecenter/grade/add", "/gamecenter/grade/get",
			"/gamecenter/friend_rank/list", "/share/post", "/share/message", "/upload/image/send"));

	/** The refresh grant: the app's credentials and a live refresh token give a new token pair. */
	private JSONObject refresh(Map<String, String> p) throws JSONException {
		String id = refreshTokens.get(p.get("refresh_token"));
		if (!"refresh_token".equals(p.get("grant_type")) || !clientId.equals(p.get("client_id"))
				|| !clientSecret.equals(p.get("client_secret")) || id == null) {
			return new JSONObject().put("error", "invalid_grant").put("error_description", "refresh refused");
		}
		refreshes++;
		refreshTokens.remove(p.get("refresh_token"));
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals(id)) {
				stale.add(e.getKey());
			}
		}
		String token = md5(id + (++serial));
		tokens.put(token, id);
		refreshTokens.put(md5("refresh" + token), id);
		return tokenJson(token);
	}

	/** MD5(client id + secret + token + address + t + sorted params but sign, client_id, v, t). */
	private boolean signed(String path, Map<String, String> p, String token) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(p);
		for (String key : new String[] {"sign", "client_id", "v", "t"}) {
			sorted.remove(key);
		}
		StringBuilder sb = new StringBuilder(clientId).append(clientSecret).append(token).append(url(path)).append(p.get("t"));
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append(e.getValue());
		}
		return clientId.equals(p.get("client_id")) && md5(sb.toString()).equals(p.get("sign"));
	}

	private JSONObject api(String path, Map<String, String> p, User me, byte[] file) throws JSONException {
		Object value = null;
		if (path.equals("/user/self/get")) {
			value = userJson(me);
		} else if (path.equals("/relation/friend/list") || path.equals("/gamecenter/non_game/list")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String id : me.friends) {
				if (path.startsWith("/relation") || !users.get(id).inGame) {
					list.add(userJson(users.get(id)));
				}
			}
			value = new JSONArray(page(list, p));
		} else if (path.equals("/gamecenter/notice/send")) {
			User to = users.get(p.get("receiver_id"));
			if (to == null || !me.friends.contains(to.id)) {
				return error("not_friend", "receiver is not a friend");
			}
			to.notices.put(new JSONObject().put("senderId", me.id).put("gameInfo", p.get("game_info")));
		} else if (path.equals("/gamecenter/notice/list")) {
			value = me.notices;
		} else if (path.equals("/gamecenter/game/start")) {
			me.inGame = true;
		} else if (path.equals("/gamecenter/grade/add") || path.equals("/gamecenter/grade/get")) {
			JSONArray ranks = new JSONArray(p.get("ranks"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < ranks.length(); i++) {
				JSONObject rank = ranks.getJSONObject(i);
				String key = rank.getString("key");
				JSONArray rollUps = rank.optJSONArray("rollUps");
				if (rollUps == null || rollUps.length() != 1 || !"MAX".equals(rollUps.getString(0))) {
					return error("invalid_rollup", "only MAX is kept");
				}
				if (path.endsWith("add")) {
					Integer old = me.best.get(key);
					me.best.put(key, Math.max(old == null ? rank.getInt("value") : old, rank.getInt("value")));
				}
				if (me.best.containsKey(key)) {
					list.put(new JSONObject().put("key", key).put("value", me.best.get(key)).put("rollUps", rollUps));
				}
			}
			value = new JSONObject().put("userData", p.get("user_data")).put("list", list);
		} else if (path.equals("/gamecenter/friend_rank/list")) {
			String key = p.get("key");
			if (!"MAX".equals(p.get("rollUp"))) {
				return error("invalid_rollup", "only MAX is kept");
			}
			List<JSONObject> ranked = new ArrayList<JSONObject>();
			JSONObject self = null;
			for (User u : users.values()) {
				if ((u == me || me.friends.contains(u.id)) && u.best.containsKey(key)) {
					JSONObject entry = userJson(u).put("type", key).put("value", u.best.get(key));
					ranked.add(entry);
					self = u == me ? entry : self;
				}
			}
			ranked.sort((a, b) -> b.optInt("value") - a.optInt("value"));
			value = new JSONObject().put("top", new JSONArray(page(ranked, p))).put("self", self);
		} else if (path.startsWith("/share/")) {
			shares.add(new JSONObject().put("path", path).put("from", me.id).put("message", new JSONObject(p.get("message"))));
		} else if (path.equals("/upload/image/send")) {
			if (file == null || file.length == 0) {
				return error("invalid_file", "no image");
			}
			uploads++;
			value = new JSONObject().put("picture", url("/img/" + uploads + ".jpg"))
					.put("thumbnail", url("/img/" + uploads + "_s.jpg"));
		}
		return new JSONObject().put("success", true).put("value", value == null ? JSONObject.NULL : value);
	}

	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
		int from = Math.min(Integer.parseInt(p.get("offset")), list.size());
		return list.subList(from, Math.min(list.size(), from + Integer.parseInt(p.get("size"))));
	}

	private JSONObject userJson(User u) throws JSONException {
		return new JSONObject().put("userId", u.id).put("name", u.name).put("avatar", url("/avatar/" + u.id + ".png"));
	}

	private static JSONObject error(String code, String text) throws JSONException {
		return new JSONObject().put("success", false).put("error", code).put("error_description", text);
	}

	/** Puts each text part of a multipart body into p; returns the "file" part's bytes. */
	private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
		byte[] file = null;
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
			if (m.find()) {
				byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (m.group(1).equals("file")) {
					file = content;
				} else {
					p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
		}
		return file;
	}

	/** MD5 of text in lower-case hex, as the social SDK signs. */
	static String md5(String text) {
		return RalvatixStandInServer.md5(text).toLowerCase(Locale.ROOT);
	}
}
