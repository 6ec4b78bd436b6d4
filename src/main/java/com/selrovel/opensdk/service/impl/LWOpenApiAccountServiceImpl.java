/*
 * Fetches the signed-in account from the service and opens in-app pages through Android VIEW
 * intents. requestAccountInfo follows the request pattern used across these services: GET through
 * BaseService, wrap the body in an org.json object, check it with checkResponse, then map the
 * "value" text with fastjson. The two open methods send no request; their result only reports
 * whether startActivity returned without throwing.
 */
package com.selrovel.opensdk.service.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selrovel.opensdk.common.ExceptionCode;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.UserGameInfo;
import com.selrovel.opensdk.net.BaseService;
import com.selrovel.opensdk.service.LWOpenApiAccountService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号服务实现类
 *
 */
public class LWOpenApiAccountServiceImpl extends BaseService implements LWOpenApiAccountService{

	@Override
	public UserGameInfo requestAccountInfo() throws ServiceException {
		String url = "/user/self/get";
		try {
			String response = doGet(url, null);
			JSONObject jsonObject = new JSONObject(response);
			if (checkResponse(jsonObject)) {
				// getString throws JSONException when "value" is absent, so a reply without it
				// surfaces as the MISS_DATA ServiceException, the same as an I/O failure.
				String userGameInfoResponse = jsonObject.getString("value");
				return com.alibaba.fastjson.JSONObject.parseObject(userGameInfoResponse,UserGameInfo.class);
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
	public boolean openLWEvent(Context context, String actid) {
		// 打开来往内活动
		boolean ret = false;
		try {

			Intent intent = new Intent();
			// The id is appended to the path as given. Any exception from building or starting the
			// intent, such as no matching handler or a null context, is swallowed and leaves ret
			// false.
			intent.setData(Uri.parse("http://www.selrovel.com/event/" + actid));
			intent.setAction("android.intent.action.VIEW");
			context.startActivity(intent);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public boolean openLWPubAccount(Context context, String pubId) {
		// 打开来往内游戏
		boolean ret = false;
		try {

			Intent intent = new Intent();
			// Same flow as openLWEvent with the pub id as the last path segment; true means only
			// that startActivity returned.
			intent.setData(Uri.parse("http://api.selrovel.com/pp/qr/" + pubId));
			intent.setAction("android.intent.action.VIEW");
			context.startActivity(intent);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

}
