package com.quavovo.hsing.crypto.codec;

/**
 * Bytes as the text the recording-tag hash is taken over (the platform charset, as the save dialog
 * does with new String(bytes)).
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return new String(bytes);
    }
}
