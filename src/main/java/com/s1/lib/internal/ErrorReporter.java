package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import com.s1.data.json.JsonSerializer;

import java.util.HashMap;

/**
 * Sends a server error to the SDK server's error report ("errors/report"); runs on the caller's
 * thread, and a report that fails is only logged.
 */
public final class ErrorReporter {

	private ErrorReporter() {
	}

	public static void report(Context context, ServerError error) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("package", context.getPackageName());
		params.put("channel_id", SdkContext.getInstance().getChannelId());
		params.put("error", new JsonSerializer().toJson(error));
		try {
			ApiRequest.execute("POST", "errors/report", params, 0);
		} catch (Exception e) {
			Log.w("ErrorReporter", "report failed: " + e);
		}
	}
}
