/*
 * Uploads raw image bytes through BaseService.doPostImage and returns the parsed response only
 * when checkResponse accepts it and it holds a "value" entry.
 */
package com.selrovel.opensdk.service.impl;

import com.selrovel.opensdk.common.ExceptionCode;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.net.BaseService;
import com.selrovel.opensdk.service.LWOpenApiUploadService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LWOpenApiUploadServiceImpl extends BaseService implements LWOpenApiUploadService {

	@Override
	public JSONObject uploadImage(byte[] data, String name) throws ServiceException {
		try {
			String response = doPostImage(data, name);
			JSONObject jsonObject = new JSONObject(response);
			if (checkResponse(jsonObject)) {
				if (jsonObject.has("value")) {
					return jsonObject;
				}
				return null;
			} else {
				// This exception is caught by the ServiceException handler below, printed and
				// turned into null, so callers get null rather than an exception for a rejected
				// response; I/O and JSON failures still throw MISS_DATA.
				throw new ServiceException(jsonObject.getString("error"), jsonObject.getString("error_description"));
			}
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}catch (ServiceException e){
			// 服务端返回错误时不抛出，返回 null
			e.printStackTrace();
			return null;
		}
		catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}
}
