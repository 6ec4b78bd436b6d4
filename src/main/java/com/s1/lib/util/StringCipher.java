/*
 * Derives the key once in the constructor and builds a fresh Cipher for each call, so no cipher
 * state carries over between calls. Text is UTF-8 in both directions, and any failure, a wrong key
 * or bad Base64 included, surfaces as IllegalStateException.
 */
package com.s1.lib.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key made from a text (its SHA-256, first 16 bytes); cipher text is Base64.
 */
public final class StringCipher {

	private final SecretKeySpec key;

	public StringCipher(String keyText) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
			// Only the first 16 of the 32 digest bytes are used, giving a 128-bit AES key.
			key = new SecretKeySpec(hash, 0, 16, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			// NO_WRAP keeps the result on one line with no line breaks.
			return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			return new String(c.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
