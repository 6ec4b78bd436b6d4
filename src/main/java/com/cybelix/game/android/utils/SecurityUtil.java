/*
 * Produces an MD5 hex digest of a string and random UUID strings.
 */
package com.cybelix.game.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class SecurityUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null gives null.
     */
    public static String md5Hash(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte into 0 to 255, so %02x gives two digits;
                // byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these branches only wrap the
            // checked exceptions as unchecked ones.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
