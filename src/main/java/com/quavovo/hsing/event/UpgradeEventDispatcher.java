package com.quavovo.hsing.event;

import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.UpdateUtil;

import org.json.JSONObject;

/**
 * The native session's upgrade notice (callback_type 8): a new app version is out, so the update
 * check runs again on the main thread and offers it.
 */
public class UpgradeEventDispatcher {
    private static final UpgradeEventDispatcher instance = new UpgradeEventDispatcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UpgradeEventDispatcher getInstance() {
        return instance;
    }

    public void dispatchMessage(JSONObject message) {
        LogUtil.info("UpgradeEventDispatcher", "upgrade notice " + message);
        mainHandler.post(() -> UpdateUtil.getInstance().checkUpdate(null, false));
    }
}
