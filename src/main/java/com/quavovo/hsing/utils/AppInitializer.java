package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;

/**
 * The first step of the app's start: the saved language is applied before any text is read.
 */
public class AppInitializer {

    public static void init() {
        LanguageUtils.applyLocale(HSingApplication.getInstance(), LanguageUtils.getLocale());
    }
}
