/*
 * Bridges Google sign-in results into AccountLoginActivity. The sign-in flow calls onStart first,
 * which shows the activity's loading indicator. It then calls onSuccess, which hands the Google id
 * and id token to SessionUtils.startLogin, or onFailure, which closes the loading dialog and shows
 * a failure toast.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;

class AccountLoginGoogleCallback implements GoogleLoginHolder.GoogleLoginCallback {
    final AccountLoginActivity activity;

    AccountLoginGoogleCallback(AccountLoginActivity accountLoginActivity) {
        this.activity = accountLoginActivity;
    }

    @Override // com.quavovo.hsing.utils.login.GoogleLoginHolder.GoogleLoginCallback
    public void onSuccess(String googleId, String displayName, String idToken) {
        // A closing activity starts no server login, so nothing reports back to a screen that is
        // going away.
        if (this.activity.isFinishing()) {
            return;
        }
        AccountLoginActivity accountLoginActivity = this.activity;
        // The activity is passed twice, once in each of the first two parameters, along with the
        // fixed 5 and the Google id and token.
        SessionUtils.startLogin(accountLoginActivity, accountLoginActivity, 5, googleId, idToken);
    }

    @Override // com.quavovo.hsing.utils.login.GoogleLoginHolder.GoogleLoginCallback
    public void onStart() {
        this.activity.showDefaultLoading();
    }

    @Override // com.quavovo.hsing.utils.login.GoogleLoginHolder.GoogleLoginCallback
    public void onFailure() {
        this.activity.dismissLoadingDialog();
        Toast.makeText(this.activity, ResourceHelper.getInstance().getString(R.string.login_failed_by_google), 0).show();
    }
}
