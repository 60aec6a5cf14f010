package com.dorlerex.sdk.channel;

import android.content.Context;

/**
 * Settings every channel is created with: the application context, the app key of the voice
 * service and the file the engine logs to.
 */
public final class ChannelFactory {
    private static Context context;
    private static String appKey;
    private static String logFile;

    private ChannelFactory() {
    }

    public static void SetContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static void SetAppkey(String key) {
        appKey = key;
    }

    public static void SetLogFile(String path) {
        logFile = path;
    }
}
