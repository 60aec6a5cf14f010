/*
 * Google sign-in callbacks used from RegisterLoginConfirmListener. onStart shows loading.
 * onSuccess starts the session with type 5, passing the user id and the nick. onFailure hides
 * loading and shows a toast.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;

class RegisterGoogleCallback implements GoogleLoginHolder.GoogleLoginCallback {
    final RegisterLoginConfirmListener owner;

    RegisterGoogleCallback(RegisterLoginConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String userId, String authCode, String nick) {
        if (owner.activity.isFinishing()) {
            return;
        }
        // authCode is not passed on; nick fills the last argument.
        SessionUtils.startLogin(owner.activity, owner.activity, 5, userId, nick);
    }

    @Override
    public void onStart() {
        owner.activity.showDefaultLoading();
    }

    @Override
    public void onFailure() {
        owner.activity.dismissLoadingDialog();
        Toast.makeText(owner.activity, ResourceHelper.getInstance().getString(R.string.login_failed_by_google), Toast.LENGTH_SHORT).show();
    }
}
