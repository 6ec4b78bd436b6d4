package com.s1.data.json;

/**
 * One value of a parsed JSON document.
 */
public class DataElement {

	final Object value;

	public DataElement(Object value) {
		this.value = value;
	}

	/**
	 * The value as text: a string as it is, anything else as its JSON.
	 */
	public String getAsString() {
		return value instanceof String ? (String) value : new JsonSerializer().toJson(value);
	}

	@Override
	public String toString() {
		return getAsString();
	}
}
