/*
 * Connects the Facebook login helper's callbacks to the guide screen. onStart shows the loading
 * indicator. onSuccess passes the account and access token to SessionUtils.startLogin and reports
 * an event. onFailed hides the loading indicator, shows a failure toast and reports a different
 * event.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.StringResolver;

class FacebookLoginCallback implements FacebookLoginHelper.LoginCallback {
    final GuideActivity activity;

    FacebookLoginCallback(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String account, String nickName, String accessToken) {
        // A result that arrives after the activity began finishing is dropped, so no login starts
        // for a closing screen.
        if (this.activity.isFinishing()) {
            return;
        }
        SessionUtils.startLogin(this.activity, this.activity, 3, account, accessToken);
        ReportUtil.reportEventLater(100237);
    }

    @Override
    public void onStart() {
        this.activity.showDefaultLoading();
    }

    @Override
    public void onFailed() {
        this.activity.dismissLoadingDialog();
        Toast.makeText(this.activity, StringResolver.getInstance().getString(R.string.login_failed_by_facebook), Toast.LENGTH_SHORT).show();
        ReportUtil.reportEventLater(100238);
    }
}
