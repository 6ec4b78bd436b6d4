package com.taobao.de.bd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Taobao OAuth server, the Ralvatix pay gateway (TOP router) and the social
 * account bridge, on 127.0.0.1 with a free port. State is kept in memory:
 * - GET /authorize?client_id=&redirect_uri=[&login=] answers 302 to redirect_uri with a new code for
 * the account named login (default "player").
 * - POST /token exchanges a code (once) for a session computed from it.
 * - POST /router/rest checks app_key and the md5 sign, answers error_response 27 for an unknown or
 * expired session, and serves the deposit, charge and consume methods. Deposits start at 0 and grow
 * only by charges a test marks paid with markPaid; a paid charge first repays the credit used, and a
 * paid charge-to-consume then spends its token. A consume takes the deposit, or the deposit and the
 * rest on credit when the account's credit limit (setAccount) covers it.
 * - POST /oauth/sso/exchange_token.htm turns a known session into a social token.
 * Social API paths answer 404. setProperties() points the code's system properties at this server.
 */
public class RalvatixStandInServer {

	private final HttpServer server;
	private final String appKey;
	private final String appSecret;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private final Map<String, String> consumes = new HashMap<String, String>();
	private final Set<String> paid = new HashSet<String>();
	private int serial;

	/** One buyer's figures: deposit, unit price, credit limit and credit used, bound to Alipay. */
	static class Account {
		int deposit;
		int price = 100;
		int creditLimit;
		int credit;
		boolean enablePay = true;
		String period = "";

		/** Uses n more credit; the repayment period starts with the first credit used. */
		void borrow(int n) {
			if (credit == 0 && n > 0) {
				period = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000L));
			}
			credit += n;
		}
	}

	public RalvatixStandInServer(String appKey, String appSecret) throws IOException {
		this.appKey = appKey;
		this.appSecret = appSecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Points the gateway, OAuth and bridge properties at this server. */
	public void setProperties() {
		System.setProperty("taobao.gateway.url", url("/router/rest"));
		System.setProperty("taobao.oauth.token.url", url("/token"));
		System.setProperty("taobao.oauth.authorize.url", url("/authorize"));
		System.setProperty("selrovel.bridge.url", url(""));
		System.setProperty("selrovel.api.url", url(""));
		System.setProperty("selrovel.oauth.url", url("/oauth/access_token"));
	}

	public void stop() {
		server.stop(0);
	}

	/** Ends a session, as an expiry does: the gateway then answers 27. */
	public synchronized void expire(String session) {
		sessions.remove(session);
	}

	/** Test only: marks a charge order paid, adding its amount to the buyer's deposit. */
	public synchronized void markPaid(String orderId) {
		String[] order = orders.get(orderId);
		if (order != null && paid.add(orderId)) {
			Account a = accounts.get(order[0]);
			int amount = Integer.parseInt(order[1]);
			int repay = Math.min(a.credit, amount);
			a.credit -= repay;
			a.period = a.credit > 0 ? a.period : "";
			a.deposit += amount - repay;
			if (order[2] != null) {
				consume(a, order[2]);
			}
		}
	}

	public synchronized int deposit(String nick) {
		Account a = accounts.get(nick);
		return a == null ? 0 : a.deposit;
	}

	/** Test only: the account's unit price, credit limit, credit used and whether Alipay is bound. */
	public synchronized void setAccount(String nick, int price, int creditLimit, int credit, boolean enablePay) {
		Account a = account(nick);
		a.price = price;
		a.creditLimit = creditLimit;
		a.borrow(credit - a.credit);
		a.enablePay = enablePay;
	}

	private Account account(String nick) {
		if (!accounts.containsKey(nick)) {
			accounts.put(nick, new Account());
		}
		return accounts.get(nick);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
		p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String body;
		try {
			synchronized (this) {
				if (path.endsWith("/authorize")) {
					String login = p.containsKey("login") ? p.get("login") : "player";
					String code = md5(login + (++serial)).substring(0, 16);
					codes.put(code, login);
					ex.getResponseHeaders().set("Location", p.get("redirect_uri") + "code=" + code);
					ex.sendResponseHeaders(302, -1);
					ex.close();
					return;
				} else if (path.endsWith("/token")) {
					String login = codes.remove(p.get("code"));
					if (!appKey.equals(p.get("client_id")) || !appSecret.equals(p.get("client_secret")) || login == null) {
						status = 400;
						body = new JSONObject().put("error", login == null ? "invalid_grant" : "invalid_client").toString();
					} else {
						body = token(login).toString();
					}
				} else if (path.endsWith("/router/rest")) {
					body = gateway(p).toString();
				} else if (path.endsWith("/exchange_token.htm")) {
					String nick = sessions.get(p.get("session_key"));
					if (nick == null || !appKey.equals(p.get("app_key"))) {
						body = new JSONObject().put("error", "invalid_session").put("error_code", "70003").toString();
					} else {
						body = new JSONObject().put("value", new JSONObject().put("access_token",
								md5("lw" + p.get("session_key")))).toString();
					}
				} else {
					status = 404;
					body = "{}";
				}
			}
		} catch (JSONException e) {
			status = 500;
			body = "{}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject token(String login) throws JSONException {
		String session = md5(login + appSecret + (++serial));
		sessions.put(session, login);
		account(login);
		return new JSONObject().put("access_token", session).put("token_type", "Bearer")
				.put("expires_in", 86400).put("refresh_token", md5(session))
				.put("taobao_user_id", userId(login)).put("taobao_user_nick", login);
	}

	private static String userId(String login) {
		return String.valueOf(Math.abs((long) login.hashCode()) + 1000000L);
	}

	private JSONObject gateway(Map<String, String> p) throws JSONException {
		TreeMap<String, String> signed = new TreeMap<String, String>(p);
		signed.remove("sign");
		StringBuilder sb = new StringBuilder(appSecret);
		for (Map.Entry<String, String> e : signed.entrySet()) {
			sb.append(e.getKey()).append(e.getValue());
		}
		sb.append(appSecret);
		if (!appKey.equals(p.get("app_key"))) {
			return error("29", "Invalid app Key");
		}
		if (!md5(sb.toString()).equalsIgnoreCase(p.get("sign"))) {
			return error("25", "Invalid signature");
		}
		String nick = sessions.get(p.get("session"));
		if (nick == null) {
			return error("27", "Invalid session");
		}
		String method = String.valueOf(p.get("method"));
		String name = method.substring("taobao.".length()).replace('.', '_') + "_response";
		JSONObject rsp = new JSONObject();
		if (method.equals("taobao.ralvatix.deposit.get")) {
			Account a = accounts.get(nick);
			rsp.put("user_coin_deposit", new JSONObject().put("deposit", a.deposit).put("credit", a.credit)
					.put("credit_limit", a.creditLimit).put("credit_period", a.period).put("user_str_id", userId(nick))
					.put("user_nick", nick).put("price", a.price).put("enable_pay", a.enablePay));
		} else if (method.equals("taobao.ralvatix.charge.enable") || method.equals("taobao.ralvatix.charge.chargetoconsume")) {
			String orderId = "T" + (++serial);
			orders.put(orderId, new String[] {nick, p.get("amount"), p.get("consume_token")});
			rsp.put("coin_charge_order", new JSONObject().put("tb_order_id", orderId).put("alipay_order_id", "A" + serial)
					.put("pay_info", "out_trade_no=" + orderId + "&total_fee=" + p.get("amount")));
		} else if (method.equals("taobao.ralvatix.chargeresult.get")) {
			String orderId = p.get("tb_order_id");
			rsp.put("result", paid.contains(orderId) ? "success" : orders.containsKey(orderId) ? "unknown" : "fail");
		} else if (method.equals("taobao.ralvatix.consume.enable") || method.equals("taobao.ralvatix.consumeresult.get")) {
			String token = p.get("consume_token");
			Account a = accounts.get(nick);
			int before = a.credit;
			if (method.endsWith("enable")) {
				consume(a, token);
			}
			rsp.put("coin_consume_order", new JSONObject().put("amount", consumeAmount(token))
					.put("result", consumes.containsKey(token) ? consumes.get(token) : "fail")
					.put("credit_amount", a.credit - before).put("credit_period", a.period));
		} else {
			return error("22", "Invalid method");
		}
		return new JSONObject().put(name, rsp);
	}

	/** Spends a token once: from the deposit, the rest on credit within the limit. */
	private void consume(Account a, String token) {
		int amount = consumeAmount(token);
		if (!consumes.containsKey(token)) {
			int loan = Math.max(0, amount - a.deposit);
			boolean ok = amount > 0 && loan <= a.creditLimit - a.credit;
			if (ok) {
				a.deposit -= amount - loan;
				a.borrow(loan);
			}
			consumes.put(token, ok ? "success" : "fail");
		}
	}

	/** The "amount" of a consume token's claim (its second part, Base64 JSON), or 0. */
	private static int consumeAmount(String token) {
		try {
			String claim = token.replace('.', '+').replace('_', '/').split("-")[1];
			return new JSONObject(new String(Base64.getMimeDecoder().decode(claim), StandardCharsets.UTF_8)).optInt("amount");
		} catch (Exception e) {
			return 0;
		}
	}

	private static JSONObject error(String code, String msg) throws JSONException {
		return new JSONObject().put("error_response", new JSONObject().put("code", code).put("msg", msg));
	}

	/** Form or query text as a map of decoded names and values. */
	public static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
