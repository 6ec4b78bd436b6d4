/*
 * Posts a Share to one of three endpoints (feed, friend message or conversation) after swapping
 * any raw image for uploaded picture and thumbnail URLs. Each public method runs the same
 * sequence: uploadImage, fastjson serialization of the whole Share into a "message" form field,
 * POST, then checkResponse as the boolean result. Uploaded URLs are cached in the default
 * SharedPreferences under a hash of the image bytes, so sharing the same image again skips the
 * upload. LWAuthManager's mContext must be set before any share call, because both helpers read
 * preferences through it.
 */
package com.selrovel.opensdk.service.impl;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selrovel.opensdk.auth.LWAuthManager;
import com.selrovel.opensdk.common.ExceptionCode;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.Share;
import com.selrovel.opensdk.net.BaseService;
import com.selrovel.opensdk.service.LWOpenApiShareService;
import com.selrovel.opensdk.service.LWOpenApiUploadService;
import com.selrovel.opensdk.utils.GMStringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 分享实现类
 *
 * 
 */
public class LWOpenApiShareServiceImpl extends BaseService implements LWOpenApiShareService {

	/**
	 * Created once per instance and reused for every image upload.
	 */
	private LWOpenApiUploadService mOpenApiUploadService;

	public LWOpenApiShareServiceImpl() {
		super();
		/**
		 * 初始化文件上传接口
		 */
		mOpenApiUploadService = new LWOpenApiUploadServiceImpl();
	}

	@Override
	public boolean shareMessageToFeed(Share share) throws ServiceException {
		try {
			// Must run before serialization so that the message carries URLs rather than image
			// bytes.
			share = uploadImage(share);

			String message = JSONObject.toJSONString(share);

			String url = "/share/post";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("message", message);
			String response = doPost(url, params);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);

			// A rejected response yields false; only parse and I/O failures throw.
			return checkResponse(jsonObject);
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}

	@Override
	public boolean shareMessageToFriend(Share share) throws ServiceException {
		try {

			share = uploadImage(share);

			String message = JSONObject.toJSONString(share);

			// Same flow as shareMessageToFeed; only the endpoint differs.
			String url = "/share/message";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("message", message);

			String response = doPost(url, params);

			org.json.JSONObject jsonObject = new org.json.JSONObject(response);

			return checkResponse(jsonObject);

		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}

	}

	@Override
	public boolean shareMessageToSession(Share share) throws ServiceException {
		try {
			// A null share makes uploadImage throw NullPointerException, which is not caught
			// here.
			share = uploadImage(share);
			String message = JSONObject.toJSONString(share);
			String url = "/share/conversation";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("message", message);

			String response = doPost(url, params);
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			return checkResponse(jsonObject);
		} catch (JSONException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		} catch (IOException e) {
			throw new ServiceException(ExceptionCode.MISS_DATA, "服务数据不完整");
		}
	}


	private Share uploadImage(Share share) throws ServiceException, JSONException {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LWAuthManager.getInstance().mContext);
		// Only shares with image data and a non-empty file name are changed; any other Share is
		// returned untouched.
		if (share.getImageData()!=null&&!TextUtils.isEmpty(share.getFileName())) {
			// The cache key hashes the text form of the byte array, so identical bytes map to the
			// same cached URLs.
			String key = GMStringUtil.MD5(Arrays.toString(share.getImageData()));
			String pic = pref.getString(key, null);
			String thumbnail = pref.getString(key+"_thumbnail", null);
			// Both cached URLs are required. If either is missing, the image is uploaded again and
			// both entries are overwritten.
			if (TextUtils.isEmpty(pic) || TextUtils.isEmpty(thumbnail)) {
				org.json.JSONObject shareJson = mOpenApiUploadService.uploadImage(share.getImageData(), share.getFileName());
				// A null upload result leaves pic and thumbnail at their cached values, possibly
				// null, and nothing is saved.
				if (shareJson != null) {
					pic = shareJson.getJSONObject("value").getString("picture");
					thumbnail = shareJson.getJSONObject("value").getString("thumbnail");
					savePictureUrl(key, pic, thumbnail);
				}
			}
			share.setPicture(pic);
			share.setThumbnail(thumbnail);
			// The bytes are cleared even when no URL was obtained, so the serialized message never
			// carries the image.
			share.setImageData(new byte[0]);
		}
		return share;
	}

	private void savePictureUrl(String key, String pic, String thumbnail) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LWAuthManager.getInstance().mContext);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, pic);
		editor.putString(key + "_thumbnail", thumbnail);
		// apply writes asynchronously on API 9 and later; older releases use the blocking commit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
