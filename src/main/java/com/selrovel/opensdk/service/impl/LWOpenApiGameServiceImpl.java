/*
 * Submits scores, reads rankings, and sends or lists game notices through the game-center
 * endpoints. The single-score upLoadValue wraps its arguments in a one-element Rank list and hands
 * it to the list overload, which validates the list, serializes it with fastjson and POSTs it. The
 * read methods GET and map the response's "value" text with fastjson. sendNoticeToUser and
 * startGame return checkResponse directly, so a rejected response yields false instead of an
 * exception. JSON parse and I/O failures all become a MISS_DATA ServiceException.
 */
package com.selrovel.opensdk.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.selrovel.opensdk.common.ExceptionCode;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.GameRank;
import com.selrovel.opensdk.model.Notice;
import com.selrovel.opensdk.model.Rank;
import com.selrovel.opensdk.model.RankList;
import com.selrovel.opensdk.model.RollUps;
import com.selrovel.opensdk.net.BaseService;
import com.selrovel.opensdk.service.LWOpenApiGameService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 游戏模式的实现类
 *
 */
public class LWOpenApiGameServiceImpl extends BaseService implements LWOpenApiGameService {

	public LWOpenApiGameServiceImpl() {
		super();
	}




	/**
	 * 提交游戏分数
	 */

	@Override
	public GameRank upLoadValue(String key, int value, RollUps roll,
			String userData) throws ServiceException {
		
		// Builds one Rank whose rollUps list holds roll.getValue(); a null roll throws
		// NullPointerException before any request is made.
		Rank rankValue = new Rank();
		rankValue.setKey(key);
		rankValue.setValue(value);
		ArrayList<String> rollUps = new ArrayList<String>();
		rollUps.add(roll.getValue());
		rankValue.setRollUps(rollUps);
		
		ArrayList<Rank> rankList = new ArrayList<Rank>();
		rankList.add(rankValue);
		
		// Delegating gives the single-score path the same validation and response handling as a
		// batch upload.
		return upLoadValue(rankList,userData);
	}

	@Override
	public GameRank upLoadValue(ArrayList<Rank> ranks, String userData)
			throws ServiceException {
		// A null or empty list is rejected with IllegalArgumentException, which is unchecked and
		// not wrapped in ServiceException.
		if (ranks == null || ranks.size() == 0) {
			throw new IllegalArgumentException("ranks 不能为空");
		}
		for (Rank scoreEntity : ranks) {
			// Negative values are rejected and zero passes. The whole list is checked before
			// anything is sent, so one bad entry blocks the batch.
			if (scoreEntity == null || scoreEntity.getValue()<0) {
				throw new IllegalArgumentException("分数必须是正数");
			}
			// Keys made only of whitespace count as empty, so " " is rejected just like null.
			if (scoreEntity == null || scoreEntity.getKey() == null
					|| scoreEntity.getKey().trim().length() == 0) {
				throw new IllegalArgumentException("分数的 key 不能为空 ");
			}
		}
		// The list goes out as one JSON string in the "ranks" form field. user_data is sent as
		// given and may be null.
		String ranksJson = JSONObject.toJSONString(ranks);
		String url = "/gamecenter/grade/add";
		Map<String, String> params = new HashMap<String, String>();
		params.put("ranks", ranksJson);
		params.put("user_data", userData);
		try {
			String response = doPost(url, params);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			if (checkResponse(jsonObject)) {
				// A successful response without "value" returns null, so callers must handle a
				// null GameRank.
				if (jsonObject.has("value")) {
					return JSONObject.parseObject(jsonObject.getString("value"), GameRank.class);
				}
				return null;

			} else {
				throw new ServiceException(jsonObject.getString("error"), jsonObject.getString("error_description"));
			}
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}



	/**
	 * 游戏排行榜
	 */
	
	@Override
	public RankList requestRankList(String key, RollUps roll, int offset,
			int size) throws ServiceException {
		String url = "/gamecenter/friend_rank/list";
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("rollUp", roll.toString());
		// offset and size go out as decimal strings, with no range check here.
		params.put("offset", String.valueOf(offset));
		params.put("size", String.valueOf(size));
		try {
			String response = doGet(url, params);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			if (checkResponse(jsonObject)) {
				// Unlike upLoadValue, a missing "value" here makes getString throw JSONException,
				// which becomes MISS_DATA rather than a null result.
				return JSONObject.parseObject(jsonObject.getString("value"), RankList.class);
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
	public GameRank requestSelfGameInfo(ArrayList<Rank> scores)
			throws ServiceException {
		String url = "/gamecenter/grade/get";
		// The scores list is serialized without the key and value checks that upLoadValue applies.
		String scoresJson = JSONObject.toJSONString(scores);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ranks", scoresJson);
		try {
			String response = doGet(url, params);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			if (checkResponse(jsonObject)) {
				if (jsonObject.has("value")) {
					return JSONObject.parseObject(jsonObject.getString("value"), GameRank.class);
				}
				return null;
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
	public boolean sendNoticeToUser(String receiveId, String gameInfo)
			throws ServiceException {
		String url = "/gamecenter/notice/send";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("receiver_id", receiveId);
		params.put("game_info", gameInfo);
		try {
			String response = doPost(url, params);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			// Returns the checkResponse verdict itself; error details in a rejected body are not
			// read.
			return checkResponse(jsonObject);
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}



	@Override
	public List<Notice> requestNoticeList()
			throws ServiceException {
		String url = "/gamecenter/notice/list";
		try {
			String response = doGet(url, null);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			if (checkResponse(jsonObject)) {
				// Notices are parsed as an array, and an absent "value" surfaces as MISS_DATA.
				return JSONObject.parseArray(jsonObject.getString("value"), Notice.class);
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
	public List<Notice> requestHistoryNoticeList(String type, int offset,
			int size) throws ServiceException {
		String url = "/gamecenter/notice_history/list";
		HashMap<String, String> params = new HashMap<String, String>();
		// type is passed through as given, while offset and size become decimal strings.
		params.put("type", type);
		params.put("offset", String.valueOf(offset));
		params.put("size", String.valueOf(size));
		try {
			String response = doGet(url, params);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			if (checkResponse(jsonObject)) {
				return JSONObject.parseArray(jsonObject.getString("value"), Notice.class);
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
	public boolean startGame() throws ServiceException {
		String url = "/gamecenter/game/start";
		try {
			// POST with no parameters; the boolean mirrors checkResponse.
			String response = doPost(url, null);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			return checkResponse(jsonObject);
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}

	

}
