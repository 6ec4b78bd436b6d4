/*
 * Builds a request signature from the secret, then each key followed at once by its value in
 * ascending key order, then the secret again. The whole string is hashed with MD5 over UTF-8 and
 * written as uppercase hex.
 */
package com.taobao.de.bd.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignUtils {
	public static String sign(Map<String, String> params, String secret) {
		StringBuffer query = new StringBuffer();
		query.append(secret);
		// Example: params {b=2, a=1} with secret S give the input Sa1b2S. Null params make sign
		// return null.
		query = appendSortedParams(params, query);
		if (query == null)
			return null;
		query.append(secret);
		byte[] bytes;
		try {
			bytes = MessageDigest.getInstance("MD5").digest(query.toString().getBytes("utf-8"));
		} catch (Exception e) {
			throw new RuntimeException("sign error !");
		}
		return toHexString(bytes);

	}

	private static String toHexString(byte[] bytes) {
		StringBuffer sz = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			// Pads single-digit bytes: 0x0A gives a, then 0a. Each byte therefore takes two
			// characters, and the result has 32.
			if (hex.length() == 1) {
				sz.append("0").append(hex);
			} else {
				sz.append(hex);
			}
		}
		return sz.toString().toUpperCase();
	}

	private static StringBuffer appendSortedParams(Map<String, String> params, StringBuffer result) {
		if (null != params) {
			Map<String, String> sortedParams = new TreeMap<String, String>();
			sortedParams.putAll(params);

			Set<String> entrys = sortedParams.keySet();
			for (String key : entrys) {
				String value = params.get(key);
				result.append(key);
				// A null value is appended as the text null.
				result.append(value);
			}
		} else {
			result = null;
		}
		return result;
	}
}
