/*
 * Reads three relation lists from the service: recent chat partners, friends, and friends listed
 * as non-game. Each method sends a GET through BaseService and wraps the body in an org.json
 * object. When checkResponse accepts it, the "value" text goes to fastjson's parseArray; a
 * rejected response becomes a ServiceException carrying the server's error and error_description.
 * The two paged lists send offset and size as decimal strings, so offset 20 and size 10 go out as
 * "20" and "10", with no range check here.
 */
package com.selrovel.opensdk.service.impl;

import com.selrovel.opensdk.common.ExceptionCode;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.UserGameInfo;
import com.selrovel.opensdk.model.UserInfo;
import com.selrovel.opensdk.net.BaseService;
import com.selrovel.opensdk.service.LWOpenApiFriendService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LWOpenApiFriendServiceImpl extends BaseService implements LWOpenApiFriendService{

	@Override
	public List<UserGameInfo> requestRecentSessionList() throws ServiceException {
		String url = "/relation/recently/list";
		try {
			// No query parameters, so null is passed in place of the map.
			String response = doGet(url, null);
			JSONObject jsonObject = new JSONObject(response);
			if (checkResponse(jsonObject)) {
				// getString throws JSONException when "value" is absent, and that is reported as
				// MISS_DATA rather than as an empty list.
				String userGameInfoResponse = jsonObject.getString("value");
				return com.alibaba.fastjson.JSONObject.parseArray(userGameInfoResponse,UserGameInfo.class);
			} else {
				// If the error keys themselves are missing, the resulting JSONException turns this
				// into the generic MISS_DATA exception instead.
				throw new ServiceException(jsonObject.getString("error"), jsonObject.getString("error_description"));
			}
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}

	@Override
	public List<UserInfo> requestFriendList(int offset, int size) throws ServiceException {
		String url = "/relation/friend/list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("size", String.valueOf(size));
		try {
			String response = doGet(url, params);
			JSONObject jsonObject = new JSONObject(response);
			if (checkResponse(jsonObject)) {
				String userGameInfoResponse = jsonObject.getString("value");
				// Friend entries map to UserInfo, while the recent list maps to UserGameInfo.
				return com.alibaba.fastjson.JSONObject.parseArray(userGameInfoResponse,UserInfo.class);
			} else {
				throw new ServiceException(jsonObject.getString("error"), jsonObject.getString("error_description"));
			}
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	
	}

	@Override
	public List<UserInfo> requestNonGameFriendList(int offset, int size)
			throws ServiceException {
		// Same request shape and parsing as requestFriendList; only the endpoint differs.
		String url = "/gamecenter/non_game/list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("size", String.valueOf(size));
		try {
			String response = doGet(url, params);
			JSONObject jsonObject = new JSONObject(response);
			if (checkResponse(jsonObject)) {
				String userGameInfoResponse = jsonObject.getString("value");
				return com.alibaba.fastjson.JSONObject.parseArray(userGameInfoResponse,UserInfo.class);
			} else {
				throw new ServiceException(jsonObject.getString("error"), jsonObject.getString("error_description"));
			}
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}

}
