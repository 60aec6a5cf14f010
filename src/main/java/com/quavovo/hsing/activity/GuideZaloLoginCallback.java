/*
 * Handles each stage of a Zalo login started from the guide screen: a loading indicator on start,
 * a toast and hidden indicator on failure, and on success the returned uid and token go into the
 * app's login flow.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.ZaloLoginHolder;

class GuideZaloLoginCallback implements ZaloLoginHolder.ZaloLoginCallback {
    final GuideActivity activity;

    @Override
    public void onSuccess(String uid, String name, String token) {
        // The success callback can arrive after the screen has begun finishing, and in that case
        // no login is started.
        if (activity.isFinishing()) {
            return;
        }
        SessionUtils.startLogin(activity, activity, 7, uid, token);
    }

    @Override
    public void onStart() {
        activity.showDefaultLoading();
    }

    @Override
    public void onFailure() {
        activity.dismissLoadingDialog();
        Toast.makeText(activity, ResourceHelper.getInstance().getString(R.string.login_failed_by_zalo), Toast.LENGTH_SHORT).show();
    }

    GuideZaloLoginCallback(GuideActivity activity) {
        this.activity = activity;
    }
}
