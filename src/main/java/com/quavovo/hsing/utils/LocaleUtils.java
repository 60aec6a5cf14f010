package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The app's current language and whether it is written right to left.
 */
public class LocaleUtils {

    public static Locale getCurrentLocale() {
        return LanguageUtils.getLocale();
    }

    public static boolean isRtlLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(getCurrentLocale()) == View.LAYOUT_DIRECTION_RTL;
    }
}
