package com.quavovo.hsing.activity;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;

/**
 * Auto-login of a saved Google account (type 5) from StartActivity: a silent Google sign-in gives a
 * fresh token for the session login. When it fails, the saved account and token from the event are
 * used, and the session login reports the outcome as usual.
 */
class AutoLoginCallback implements GoogleLoginHolder.GoogleLoginCallback {
    final StartActivity activity;
    final EventBus.BusEvent event;

    AutoLoginCallback(StartActivity activity, EventBus.BusEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String accountId, String accountName, String token) {
        SessionUtils.startLogin(null, null, 5, accountId, token);
    }

    @Override
    public void onFailure() {
        SessionUtils.startLogin(null, null, 5, (String) event.payload, (String) event.extraA);
    }
}
