package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

/**
 * Stand-in for the LINE SDK's sign-in entry (com.linecorp.linesdk.auth, not served by any registry). LINE's
 * service can't be reached from here: asking for the sign-in screen fails, and any result handed back is an
 * error.
 */
public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        throw new IllegalStateException("LINE sign-in is not available");
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "LINE sign-in is not available");
    }
}
