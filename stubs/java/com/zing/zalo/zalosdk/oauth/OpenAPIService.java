package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Zalo SDK's share service (com.zing.zalo.zalosdk.oauth, not served by any registry). Zalo can't
 * be reached from here, so every share is reported to the callback as failed.
 */
public final class OpenAPIService {
    private static final OpenAPIService INSTANCE = new OpenAPIService();
    private final Handler main = new Handler(Looper.getMainLooper());

    private OpenAPIService() {
    }

    public static OpenAPIService getInstance() {
        return INSTANCE;
    }

    public void shareFeed(Activity activity, FeedData data, ZaloPluginCallback callback) {
        fail(data, callback);
    }

    public void shareMessage(Activity activity, FeedData data, ZaloPluginCallback callback) {
        fail(data, callback);
    }

    private void fail(FeedData data, ZaloPluginCallback callback) {
        if (callback != null) {
            main.post(() -> callback.onResult(false, ZaloSDK.ERROR_UNAVAILABLE, "Zalo sharing is not available: " + data, null));
        }
    }
}
