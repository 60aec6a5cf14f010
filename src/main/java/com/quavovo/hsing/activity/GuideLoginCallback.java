/*
 * Connects the Google sign-in steps to the guide screen. onStart shows the default loading
 * indicator. onFailure dismisses it, shows a short toast and queues report event 100193. onSuccess
 * passes the account id and token into LoginHelper.login with type 5, but only while the activity
 * is not finishing.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.LoginHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;

class GuideLoginCallback implements GoogleLoginHolder.GoogleLoginCallback {
    final com.quavovo.hsing.activity.GuideActivity activity;

    GuideLoginCallback(com.quavovo.hsing.activity.GuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        this.activity.dismissLoadingDialog();
        // The duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, ResourceHelper.getInstance().getString(R.string.login_failed_by_google), 0).show();
        ReportUtil.reportEventLater(100193);
    }

    @Override
    public void onStart() {
        this.activity.showDefaultLoading();
    }

    @Override
    public void onSuccess(String accountId, String accountName, String token) {
        if (!this.activity.isFinishing()) {
            com.quavovo.hsing.activity.GuideActivity guideActivity = this.activity;
            // The same activity fills both of the first two parameters. accountName is dropped,
            // and only accountId and token go on to the login call.
            LoginHelper.login(guideActivity, guideActivity, 5, accountId, token);
        }

    }
}
