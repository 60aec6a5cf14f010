/*
 * Handles the buttons of the abort dialog on RegisterActivity2. Confirm opens GuideActivity and
 * finishes the activity, and cancel closes the dialog. The three sign-in buttons each clear
 * registerClicked and dismiss the dialog before they start Google, Facebook or startLineLogin
 * sign-in. The Google and Facebook results come back through RegisterGoogleCallback and
 * RegisterFacebookCallback.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;
import com.quavovo.hsing.views.LoginConfirmDialog;

class RegisterLoginConfirmListener implements LoginConfirmDialog.LoginConfirmListener {

    final RegisterActivity2 activity;

    RegisterLoginConfirmListener(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(activity, GuideActivity.class);
        ActivityLauncher.launch(activity, intent);
        activity.finish();

        ReportUtil.recordStat(100018);
        ReportUtil.reportEventLater(100203);
    }

    @Override
    public void onCancel() {
        activity.abortDialog.cancel();
        ReportUtil.reportEventLater(100204);
    }

    @Override
    public void onLoginByGoogle() {

        activity.registerClicked = false;
        activity.abortDialog.dismiss();
        if (activity.platformLogin == null) {
            // The Google holder is created once and then reused, while every tap passes a fresh
            // RegisterGoogleCallback.
            activity.platformLogin = new GoogleLoginHolder(activity);
        }
        activity.platformLogin.signIn(new RegisterGoogleCallback(this));

        ReportUtil.reportEventLater(100213);
    }

    @Override
    public void onLoginByFb() {
        activity.registerClicked = false;
        activity.abortDialog.dismiss();
        if (activity.facebookLogin == null) {
            activity.facebookLogin = new FacebookLoginHelper();
            // The Facebook callback is attached only when the helper is first created; later taps
            // reuse that same callback.
            activity.facebookLogin.setCallback(new RegisterFacebookCallback(this));
        }
        activity.facebookLogin.login(activity);

        ReportUtil.logEventWithFlag("register_fb_btn_click","", true);
        ReportUtil.reportEventLater(100215);
    }

    @Override
    public void onLoginByOther() {
        activity.registerClicked = false;
        activity.abortDialog.dismiss();
        activity.startLineLogin();
    }
}
