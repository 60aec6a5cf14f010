package com.quavovo.hsing.utils;

/**
 * Text formatting with ASCII digits (see StringUtils.format2).
 */
public class StringUtil {

    public static String format(String format, Object[] args) {
        return StringUtils.format2(format, args);
    }
}
