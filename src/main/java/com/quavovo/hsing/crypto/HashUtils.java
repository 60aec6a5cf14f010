package com.quavovo.hsing.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and the light ciphers of the app's protocols: hex digests (SHA-1 of passwords, keys of
 * shared links), HMAC-SHA1 signatures, and the character XOR the server uses for the app config
 * and the word-filter file.
 */
public class HashUtils {
    private HashUtils() {
    }

    /** Lower-case hex digest of the UTF-8 text with the given algorithm ("SHA-1", "MD5"...). */
    public static String hash(String text, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("digest " + algorithm, e);
        }
    }

    public static String digest(String text, String algorithm) {
        return hash(text, algorithm);
    }

    public static String encrypt(String text, String algorithm) {
        return hash(text, algorithm);
    }

    /** Lower-case hex HMAC-SHA1 of data keyed with key. */
    public static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA1"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("sign", e);
        }
    }

    /** Each character XOR the key's character at the same place (the key repeats). */
    public static String xorDecode(String text, String key) {
        if (key == null || key.isEmpty()) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            out.append((char) (text.charAt(i) ^ key.charAt(i % key.length())));
        }
        return out.toString();
    }

    public static String decrypt(String text, String key) {
        return xorDecode(text, key);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
