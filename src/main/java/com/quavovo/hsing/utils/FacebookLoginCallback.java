/*
 * Passes Facebook login results to FacebookLoginHelper: on success it requests the profile with
 * the new access token, on cancel it requests it with the currently stored token, and on error it
 * reports a login_fail event and calls the helper's failure callback if one is set.
 */
package com.quavovo.hsing.utils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final FacebookLoginHelper owner;

    FacebookLoginCallback(FacebookLoginHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        owner.requestProfile(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        // getCurrentAccessToken returns null when no user is logged in.
        owner.requestProfile(AccessToken.getCurrentAccessToken());
    }

    @Override
    public void onError(FacebookException e) {
        if (e != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("FB EX:");
            sb.append(e.getMessage());
            sb.append("(0)");
            ReportUtil.reportEventType("login_fail", sb.toString());
        }
        if (owner.loginCallback != null) {
            owner.loginCallback.onFailed();
        }
    }
}
