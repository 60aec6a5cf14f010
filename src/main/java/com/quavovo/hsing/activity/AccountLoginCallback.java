/*
 * Connects the login holder's callbacks to AccountLoginActivity. onStart shows the loading UI, and
 * onSuccess passes the returned id and token to SessionUtils.startLogin with login type 7.
 * onFailure hides the loading dialog and shows a short failure toast.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.ZaloLoginHolder;
import com.quavovo.hsing.utils.StringResolver;

class AccountLoginCallback implements ZaloLoginHolder.ZaloLoginCallback {
    final AccountLoginActivity activity;

    AccountLoginCallback(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String id, String name, String token) {
        // The result can arrive after the activity has begun finishing, and no session is started
        // then.
        if (activity.isFinishing()) return;
        SessionUtils.startLogin(activity, activity, 7, id, token);
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onFailure() {
        activity.dismissLoadingDialog();
        Toast.makeText(activity, StringResolver.getInstance().getString(R.string.login_failed_by_zalo), Toast.LENGTH_SHORT).show();
    }
}
