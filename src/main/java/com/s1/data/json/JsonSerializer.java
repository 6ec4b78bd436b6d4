/*
 * Converts between JSON text and objects with fastjson, giving DataObject and DataElement their
 * own handling.
 */
package com.s1.data.json;

import com.alibaba.fastjson.JSON;

/**
 * Turns objects (public fields and getters) into JSON and back.
 */
public class JsonSerializer {

	public String toJson(Object object) {
		// This is checked before DataElement because DataObject is a subclass whose own value is
		// null.
		if (object instanceof DataObject) {
			return ((DataObject) object).getAsString();
		}
		if (object instanceof DataElement) {
			return JSON.toJSONString(((DataElement) object).value);
		}
		return JSON.toJSONString(object);
	}

	@SuppressWarnings("unchecked")
	public <T> T fromJson(String json, Class<T> type) {
		if (type == DataObject.class) {
			return (T) DataObject.parse(json);
		}
		return JSON.parseObject(json, type);
	}
}
