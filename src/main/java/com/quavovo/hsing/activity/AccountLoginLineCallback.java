/*
 * Receives the outcome of a LINE login started from AccountLoginActivity. On success it shows a
 * loading indicator and passes the LINE uid and access token to SessionUtils.startLogin with the
 * constant 6. On failure it hides any loading dialog and shows a toast.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.login.LineLoginHolder;

class AccountLoginLineCallback implements LineLoginHolder.LineLoginCallback {
    final AccountLoginActivity activity;

    AccountLoginLineCallback(AccountLoginActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String uid, String displayName, String accessToken) {
        //开始登录
        if (activity.isFinishing()) {
            // Stops here if the activity is already closing, so no loading dialog or login starts
            // on a window that is going away.
            return;
        }
        activity.showDefaultLoading();
        // The activity is passed as both of the first two arguments, which is the same pattern
        // RegisterActivity2 uses with itself when it receives onLoginResult.
        SessionUtils.startLogin(activity, activity, 6, uid, accessToken);

    }

    @Override
    public void onFailure() {
        //显示登录失败
        activity.dismissLoadingDialog();
        Toast.makeText(activity, StringResolver.getInstance().getString(R.string.login_failed_by_line), Toast.LENGTH_SHORT).show();
    }
}
