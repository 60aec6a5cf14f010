package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Zalo SDK's sign-in entry (com.zing.zalo.zalosdk.oauth, not served by any registry). Zalo's
 * service can't be reached from here, so every sign-in ends in onAuthenError, and there is never a session.
 */
public final class ZaloSDK {
    public static final ZaloSDK Instance = new ZaloSDK();

    /** Error code reported when Zalo's service can't be reached. */
    public static final int ERROR_UNAVAILABLE = -1;

    private final Handler main = new Handler(Looper.getMainLooper());

    private ZaloSDK() {
    }

    public void authenticate(Activity activity, LoginVia via, final OAuthCompleteListener listener) {
        if (listener == null) {
            return;
        }
        main.post(() -> listener.onAuthenError(ERROR_UNAVAILABLE, "Zalo sign-in is not available"));
    }

    /** Signs out: there is no Zalo session to end. */
    public void unauthenticate() {
    }

    /** No Zalo screen was started, so no result belongs to it. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
