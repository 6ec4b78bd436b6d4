package com.s1.lib.utils;

import com.s1.lib.util.StringCipher;

/**
 * Enciphers a cached configuration text with a key made from the cache's name.
 */
public final class ConfigCache {

	private final StringCipher cipher;

	public ConfigCache(String name) {
		cipher = new StringCipher(name);
	}

	public String encode(String text) {
		return cipher.encrypt(text);
	}

	public String decode(String text) {
		return cipher.decrypt(text);
	}
}
