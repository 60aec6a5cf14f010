package com.quavovo.hsing.utils;

/**
 * Whether the app's language is written right to left (see LocaleUtils).
 */
public class LocaleUtil {

    public static boolean isRtl() {
        return LocaleUtils.isRtlLanguage();
    }
}
