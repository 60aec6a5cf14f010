/*
 * Each public method encodes the text in a charset (UTF-8 unless given), runs the platform's MD5
 * over the bytes and writes every byte as two hex digits, so the result is always 32 characters.
 */
package com.quavovo.hsing.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, for request signatures and file names.
 */
public class HashUtil {

    public static String hash(String text, String charset) {
        return hex(md5(text.getBytes(Charset.forName(charset))));
    }

    public static String hash(String text) {
        return hash(text, "UTF-8");
    }

    public static String digest(String text) {
        return hash(text, "UTF-8");
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble is masked after the shift to drop sign extension: byte -1 (0xff)
            // gives "f" then "f", never a negative digit.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
