package com.dornero.android.joint.api;

import com.s1.data.json.DataElement;
import com.s1.data.json.DataObject;
import com.s1.lib.internal.OauthCallback;

/**
 * ApiQihoo's sign-in exchange callback: keeps the player's nick name from the server's answer
 * for ApiQihoo's pay.
 */
final class QihooOauthCallback extends ChannelOauthCallback {
	QihooOauthCallback(ApiQihoo api, OauthCallback callback) {
		super(api, callback);
	}

	@Override
	public void onSuccess(Object object) {
		DataElement nick = DataObject.parse(String.valueOf(object)).get("nick_name");
		ApiQihoo.nickName = nick == null ? null : nick.getAsString();
		super.onSuccess(object);
	}
}
