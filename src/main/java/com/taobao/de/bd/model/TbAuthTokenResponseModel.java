/*
 * Turns a token-endpoint JSON reply into a bean in one pass. The constructor hands the object to
 * parseBean, which reads each key named by the TAG constants, percent-decodes the nickname and
 * stamps the fetch time. It marks the bean available only when both the access token and the user
 * id are non-empty. The getters and setters afterwards just read or overwrite the parsed fields
 * without re-checking availability.
 */
package com.taobao.de.bd.model;

import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class TbAuthTokenResponseModel extends BaseBean {
	/**
	 * Each constant is the exact JSON key parseBean looks up; renaming one leaves its field at ""
	 * or 0 without any error, because the opt lookups never throw on a missing key.
	 */
	public static final String AUTH_TOKEN_RESPONSE_TAG_TOKEN_TYPE = "token_type";
	public static final String AUTH_TOKEN_RESPONSE_TAG_EXPIRES_IN = "expires_in";
	public static final String AUTH_TOKEN_RESPONSE_TAG_ACCESS_TOKEN = "access_token";
	public static final String AUTH_TOKEN_RESPONSE_TAG_RE_EXPIRES_IN = "re_expires_in";
	public static final String AUTH_TOKEN_RESPONSE_TAG_R1_EXPIRES_IN = "r1_expires_in";
	public static final String AUTH_TOKEN_RESPONSE_TAG_R2_EXPIRES_IN = "r2_expires_in";
	public static final String AUTH_TOKEN_RESPONSE_TAG_W1_EXPIRES_IN = "w1_expires_in";
	public static final String AUTH_TOKEN_RESPONSE_TAG_W2_EXPIRES_IN = "w2_expires_in";
	public static final String AUTH_TOKEN_RESPONSE_TAG_REFRESH_TOKEN = "refresh_token";
	public static final String AUTH_TOKEN_RESPONSE_TAG_USER_ID = "taobao_user_id";
	public static final String AUTH_TOKEN_RESPONSE_TAG_USER_NICK = "taobao_user_nick";
	
	private String token_type;// token_type
	private long expires_in;// expires_in
	private String access_token;// access_token
	private long re_expires_in;// re_expires_in
	private long r1_expires_in;// r1_expires_in
	private long r2_expires_in;// r2_expires_in
	private long w1_expires_in;// w1_expires_in
	private long w2_expires_in;// w2_expires_in
	private String refresh_token;// refresh_token
	private String taobao_user_id;// taobao_user_id
	private String taobao_user_nick;// taobao_user_nick
	
	// 获取token时的时间
	private long refreshTime;
	
	/**
	 * obj must be non-null, since parseBean calls opt methods on it directly; parsing finishes
	 * before the constructor returns.
	 */
	public TbAuthTokenResponseModel(JSONObject obj) {
		super();
		this.parseBean(obj);
	}
	
	public String getAccess_token() {
		return access_token;
	}
	
	public long getExpires_in() {
		return expires_in;
	}
	
	public long getR1_expires_in() {
		return r1_expires_in;
	}
	
	public long getR2_expires_in() {
		return r2_expires_in;
	}
	
	public long getRe_expires_in() {
		return re_expires_in;
	}
	
	public String getRefreshToken() {
		return refresh_token;
	}
	
	public String getTaobao_user_id() {
		return taobao_user_id;
	}
	
	public String getTaobao_user_nick() {
		return taobao_user_nick;
	}
	
	public String getToken_type() {
		return token_type;
	}
	
	public long getW1_expires_in() {
		return w1_expires_in;
	}
	
	public long getW2_expires_in() {
		return w2_expires_in;
	}
	
	@Override
	protected void parseBean(JSONObject obj) {
		taobao_user_id = obj.optString(AUTH_TOKEN_RESPONSE_TAG_USER_ID);
		taobao_user_nick = obj.optString(AUTH_TOKEN_RESPONSE_TAG_USER_NICK);
		// Only non-empty nicknames are decoded; URLDecoder turns "%20" and "+" into spaces and
		// throws IllegalArgumentException on a broken "%" escape, which propagates out of the
		// constructor.
		if (!TextUtils.isEmpty(taobao_user_nick)) {
			taobao_user_nick = URLDecoder.decode(taobao_user_nick);
		}
		// optInt reads these long fields as int: a missing or non-numeric key gives 0, and a
		// number beyond the int range is narrowed before being widened back to long.
		expires_in = obj.optInt(AUTH_TOKEN_RESPONSE_TAG_EXPIRES_IN);
		token_type = obj.optString(AUTH_TOKEN_RESPONSE_TAG_TOKEN_TYPE);
		refresh_token = obj.optString(AUTH_TOKEN_RESPONSE_TAG_REFRESH_TOKEN);
		access_token = obj.optString(AUTH_TOKEN_RESPONSE_TAG_ACCESS_TOKEN);
		w1_expires_in = obj.optInt(AUTH_TOKEN_RESPONSE_TAG_W1_EXPIRES_IN);
		w2_expires_in = obj.optInt(AUTH_TOKEN_RESPONSE_TAG_W2_EXPIRES_IN);
		re_expires_in = obj.optInt(AUTH_TOKEN_RESPONSE_TAG_RE_EXPIRES_IN);
		r1_expires_in = obj.optInt(AUTH_TOKEN_RESPONSE_TAG_R1_EXPIRES_IN);
		r2_expires_in = obj.optInt(AUTH_TOKEN_RESPONSE_TAG_R2_EXPIRES_IN);
		// Example: 5000 ms gives 5000 / 1000 - 1 = 4 seconds.
		refreshTime = System.currentTimeMillis() / 1000 - 1;
		
		// optString returns "" for a missing key, so a reply without access_token or
		// taobao_user_id leaves availability as BaseBean left it.
		if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(taobao_user_id)) {
			setIsAvailable(true);
		}
	}
	
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	
	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}
	
	public void setR1_expires_in(long r1_expires_in) {
		this.r1_expires_in = r1_expires_in;
	}
	
	public void setR2_expires_in(long r2_expires_in) {
		this.r2_expires_in = r2_expires_in;
	}
	
	public void setRe_expires_in(long re_expires_in) {
		this.re_expires_in = re_expires_in;
	}
	
	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
	
	public void setTaobao_user_id(String taobao_user_id) {
		this.taobao_user_id = taobao_user_id;
	}
	
	public void setTaobao_user_nick(String taobao_user_nick) {
		this.taobao_user_nick = taobao_user_nick;
	}
	
	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}
	
	public void setW1_expires_in(long w1_expires_in) {
		this.w1_expires_in = w1_expires_in;
	}
	
	public void setW2_expires_in(long w2_expires_in) {
		this.w2_expires_in = w2_expires_in;
	}
}
