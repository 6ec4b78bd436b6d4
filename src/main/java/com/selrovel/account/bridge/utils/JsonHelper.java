package com.selrovel.account.bridge.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between org.json values and plain maps and lists, nested values included.
 */
public class JsonHelper {

	/**
	 * A JSONObject becomes a Map, a JSONArray a List; JSONObject.NULL becomes null.
	 */
	public static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, fromJson(json.get(key)));
		}
		return map;
	}

	private static Object fromJson(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * A Map becomes a JSONObject, a Collection a JSONArray; other values stay as they are.
	 */
	public static Object toJSON(Object value) throws JSONException {
		if (value instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
			}
			return json;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJSON(item));
			}
			return array;
		}
		return value == null ? JSONObject.NULL : value;
	}
}
