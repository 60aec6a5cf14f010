/*
 * Facebook login callbacks for the sign-in offered by RegisterLoginConfirmListener. onStart shows
 * loading. onSuccess starts the session with type 3 and the access token. onFailed hides loading,
 * shows a toast and reports the failure.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SessionUtils;

class RegisterFacebookCallback implements FacebookLoginHelper.LoginCallback {

    final RegisterLoginConfirmListener owner;

    RegisterFacebookCallback(RegisterLoginConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String userId, String nick, String accessToken) {
        // If the register screen is already closing, no session is started and nothing is
        // reported.
        if (owner.activity.isFinishing()) {
            return;
        }
        SessionUtils.startLogin(owner.activity, owner.activity, 3, userId, accessToken);
        ReportUtil.reportEventLater(100237);
    }

    @Override
    public void onStart() {
        owner.activity.showDefaultLoading();
    }

    @Override
    public void onFailed() {
        owner.activity.dismissLoadingDialog();
        Toast.makeText(owner.activity, ResourceHelper.getInstance().getString(R.string.login_failed_by_facebook), Toast.LENGTH_SHORT).show();
        ReportUtil.reportEventLater(100238);
    }
}
