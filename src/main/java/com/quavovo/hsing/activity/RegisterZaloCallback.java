/*
 * Zalo sign-in callbacks for RegisterActivity2. onStart shows loading. onSuccess starts the
 * session with type 7, passing the user id and the nick. onFailure hides loading and shows a
 * toast.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.ZaloLoginHolder;

class RegisterZaloCallback implements ZaloLoginHolder.ZaloLoginCallback {
    final RegisterActivity2 activity;

    RegisterZaloCallback(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String userId, String authCode, String nick) {
        // A closing activity gets no session start, so nothing acts on a destroyed screen.
        if (activity.isFinishing()) {
            return;
        }
        SessionUtils.startLogin(activity, activity, 7, userId, nick);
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
}
