package com.quavovo.hsing.event;

import com.quavovo.hsing.utils.LogUtil;

import org.json.JSONObject;

/**
 * Receives the box callbacks of the native session (callback_type 7). No screen consumes them, so
 * they are only logged.
 */
public class BoxEventDispatcher {
    private static final BoxEventDispatcher instance = new BoxEventDispatcher();

    public static BoxEventDispatcher getInstance() {
        return instance;
    }

    public void dispatchMessage(JSONObject message) {
        LogUtil.info("BoxEventDispatcher", "box message " + message);
    }
}
