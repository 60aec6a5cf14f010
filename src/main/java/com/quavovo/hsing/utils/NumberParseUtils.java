/*
 * Parses strings to int or long and returns 0 for null, empty, non-numeric or out-of-range input,
 * so a result of 0 may also mean the parse failed.
 */
package com.quavovo.hsing.utils;

public class NumberParseUtils {
    public static int parseInt(String val) {
        int result = 0;
        try {
            result = Integer.parseInt(val);
        } catch (Exception ignored) {

        }
        return result;
    }

    public static long parseLong(String val) {
        long result = 0;
        try {
            result = Long.parseLong(val);
        } catch (Exception ignored) {

        }
        return result;
    }
}
