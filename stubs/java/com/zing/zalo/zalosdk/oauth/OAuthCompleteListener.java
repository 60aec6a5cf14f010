package com.zing.zalo.zalosdk.oauth;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the Zalo SDK's sign-in listener (com.zing.zalo.zalosdk.oauth, not served by any registry). The app
 * subclasses it and overrides the events it cares about; every event does nothing here unless overridden.
 */
public class OAuthCompleteListener {
    public void onStartLoading() {
    }

    public void onFinishLoading() {
    }

    public void onGetOAuthComplete(OauthResponse response) {
    }

    @Deprecated
    public void onGetOAuthComplete(long uId, String oauthCode) {
    }

    @Deprecated
    public void onGetOAuthComplete(long uId, String oauthCode, String phoneNumber) {
    }

    public void onAuthenError(int errorCode, String message) {
    }

    @Deprecated
    public void onAuthenError(int errorCode) {
    }

    public void onGetPermissionData(int permissions) {
    }

    public void onProtectAccComplete(int errorCode, String message, Dialog dialog) {
    }

    protected void onRequestAccountProtect(int errorCode, String message) {
    }

    public void onSkipProtectAcc(Dialog dialog) {
    }

    public void onZaloNotInstalled(Context context) {
    }

    public void onZaloOutOfDate(Context context) {
    }
}
