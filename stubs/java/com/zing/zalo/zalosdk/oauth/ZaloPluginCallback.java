package com.zing.zalo.zalosdk.oauth;

/**
 * Stand-in for the Zalo SDK's share result callback (com.zing.zalo.zalosdk.oauth, not served by any registry).
 */
public interface ZaloPluginCallback {
    void onResult(boolean isSuccess, int errorCode, String message, String data);
}
