/*
 * LINE sign-in callbacks for RegisterActivity2. Here onStart does nothing, and loading is shown
 * only once a successful result arrives, just before the session starts with type 6, passing the
 * user id and the nick.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.LineLoginHolder;

class RegisterLineCallback implements LineLoginHolder.LineLoginCallback {
    final RegisterActivity2 activity;

    RegisterLineCallback(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String userId, String authCode, String nick) {
        // A closing activity skips both the loading dialog and the session start.
        if (activity.isFinishing()) {
            return;
        }

        activity.showDefaultLoading();
        SessionUtils.startLogin(activity, activity, 6, userId, nick);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure() {
        activity.dismissLoadingDialog();
        Toast.makeText(activity, ResourceHelper.getInstance().getString(R.string.login_failed_by_line), Toast.LENGTH_SHORT).show();
    }
}
