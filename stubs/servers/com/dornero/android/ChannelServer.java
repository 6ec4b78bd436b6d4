package com.dornero.android;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static standin.VendorPlugin.hash;

/**
 * Stand-in for the channel SDK's server (Skynet), on 127.0.0.1 with a free port. It answers the
 * channels' sign-in exchange (sns/...Login: the account is computed from the vendor token or user
 * the request carries, with a new session each time) and payments/create (an order for a known
 * session). State is kept in memory.
 * The sign-in also hands out a secret for the session. The server holds one build of the game:
 * version/checkupdate offers it to an older internal_version, its file is served at
 * update/<version>.apk, app/init answers the fake flag with the server's download page, and
 * errors/report keeps the errors sent.
 */
public class ChannelServer {

	private final HttpServer server;
	private final AtomicInteger counter = new AtomicInteger();
	/** session_id -> open_id of the sessions handed out. */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** order_id -> the params of the order's request. */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	/** order_id of the orders confirmed paid (paymentcallback/sdk). */
	public final Set<String> confirmed = ConcurrentHashMap.newKeySet();
	/** The build held: its version, whether it is forced or fetched for install, whether its file is served. */
	public volatile int version = 1;
	public volatile boolean force, install, fileServed = true;
	/** The init answer's fake flag. */
	public volatile boolean fake;
	/** The "error" values of the error reports. */
	public final List<String> errors = new CopyOnWriteArrayList<String>();
	/** Each request as "METHOD path". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** The decoded params of each sign-in exchange. */
	public final List<Map<String, String>> logins = new CopyOnWriteArrayList<Map<String, String>>();

	public ChannelServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address to set as the system property "skynet.server". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		requests.add(ex.getRequestMethod() + " " + path);
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
		p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
		int status = 200;
		String body;
		// Qihoo's sign-in exchange has its own path; a request without a vendor user is refused.
		if (path.startsWith("sns/") && path.endsWith("Login") || path.equals("newBind360GameOutSession")) {
			body = login(p);
			if (body == null) {
				status = 401;
				body = "{\"message\":\"no vendor user\"}";
			}
		} else if (path.equals("payments/create")) {
			body = createPayment(p);
			if (body == null) {
				status = 401;
				body = "{\"message\":\"not signed in\"}";
			}
		} else if (path.equals("get_server_time")) {
			body = "{\"result\":{\"time\":" + System.currentTimeMillis() / 1000 + "}}";
		} else if (path.equals("paymentcallback/sdk")) {
			body = confirmPayment(p.get("order_id"));
			if (body == null) {
				status = 402;
				body = "{\"message\":\"order not paid\"}";
			}
		} else if (path.equals("version/checkupdate")) {
			body = checkUpdate(p.get("internal_version"));
			if (body == null) {
				status = 400;
				body = "{\"message\":\"bad internal_version\"}";
			}
		} else if (path.equals("update/" + version + ".apk") && fileServed) {
			body = "build " + version;
		} else if (path.equals("app/init")) {
			body = "{\"fake\":" + fake + ",\"down_url\":\"" + url() + "download?appkey=" + p.get("appkey") + "\"}";
		} else if (path.equals("errors/report")) {
			errors.add(p.get("error"));
			body = "{}";
		} else {
			status = 404;
			body = "{\"message\":\"unknown path " + path + "\"}";
		}
		byte[] out = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String login(Map<String, String> p) {
		logins.add(p);
		String user = first(p, "token", "access_token", "user_id", "uid", "sid", "sessionid", "user_token");
		if (user.isEmpty()) {
			return null;
		}
		String openId = hash(p.get("channel_id") + ":" + user).substring(0, 16);
		String session = hash(openId + ":" + counter.incrementAndGet());
		sessions.put(session, openId);
		return "{\"open_id\":\"" + openId + "\",\"session_id\":\"" + session + "\",\"player_id\":\"p"
				+ openId.substring(0, 8) + "\",\"game_id\":\"" + first(p, "gid", "game_id") + "\",\"nick_name\":\"player_"
				+ openId.substring(0, 6) + "\",\"secret\":\"" + hash("secret:" + session).substring(0, 16) + "\"}";
	}

	private String createPayment(Map<String, String> p) {
		if (p.get("session_id") == null || !sessions.containsKey(p.get("session_id"))) {
			return null;
		}
		String orderId = "o" + counter.incrementAndGet() + "_" + hash(p.toString()).substring(0, 8);
		orders.put(orderId, p);
		return "{\"order_id\":\"" + orderId + "\",\"price\":\"" + p.get("price") + "\",\"quantity\":"
				+ p.get("quantity") + "}";
	}

	/**
	 * paymentcallback/sdk: confirms a known order once the Unipay stand-in has answered more
	 * payments paid than the orders confirmed so far (each paid payment pays one order).
	 */
	private synchronized String confirmPayment(String orderId) {
		if (!orders.containsKey(orderId)
				|| !confirmed.contains(orderId) && UnipayPlugAPI.PAID.size() <= confirmed.size()) {
			return null;
		}
		confirmed.add(orderId);
		return "{\"result\":true,\"order_id\":\"" + orderId + "\"}";
	}

	private String checkUpdate(String internalVersion) {
		try {
			if (Integer.parseInt(internalVersion) >= version) {
				return "{}";
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return "{\"url\":\"" + url() + "update/" + version + ".apk\",\"version\":\"" + version + "\",\"is_force\":"
				+ force + ",\"is_install\":" + install + "}";
	}

	private static String first(Map<String, String> p, String... keys) {
		for (String k : keys) {
			if (p.get(k) != null && p.get(k).length() > 0) {
				return p.get(k);
			}
		}
		return "";
	}

	private static Map<String, String> parse(String query) throws java.io.IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return m;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}
}
