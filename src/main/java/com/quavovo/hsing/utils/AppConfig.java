package com.quavovo.hsing.utils;

/**
 * The build flavor name (R.string.app).
 */
public class AppConfig {
    public static final String FLAVOR = AppUrls.appName;
}
