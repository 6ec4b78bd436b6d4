/*
 * Keeps a JSON object's members in document order, each wrapped as a DataElement, and writes them
 * back to JSON in that same order.
 */
package com.s1.data.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object whose members are DataElements, in document order.
 */
public class DataObject extends DataElement {

	private final LinkedHashMap<String, DataElement> members = new LinkedHashMap<String, DataElement>();

	public DataObject() {
		super(null);
	}

	public static DataObject parse(String json) {
		DataObject o = new DataObject();
		// OrderedField keeps the text's key order; nested objects stay fastjson values inside a
		// plain DataElement.
		for (Map.Entry<String, Object> e : JSON.parseObject(json, Feature.OrderedField).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	public void add(String key, Object value) {
		// A repeated key replaces the old value but keeps the key's first position.
		members.put(key, value instanceof DataElement ? (DataElement) value : new DataElement(value));
	}

	public DataElement get(String key) {
		return members.get(key);
	}

	public Set<Map.Entry<String, DataElement>> entrySet() {
		return members.entrySet();
	}

	@Override
	public String getAsString() {
		JSONObject o = new JSONObject(true);
		for (Map.Entry<String, DataElement> e : members.entrySet()) {
			DataElement v = e.getValue();
			// A nested DataObject holds a null value, so its own JSON is parsed back in, which
			// keeps it an object rather than text.
			o.put(e.getKey(), v instanceof DataObject ? JSON.parse(v.getAsString()) : v.value);
		}
		return o.toJSONString();
	}
}
