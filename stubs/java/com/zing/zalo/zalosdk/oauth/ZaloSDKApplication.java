package com.zing.zalo.zalosdk.oauth;

import android.app.Application;

/**
 * Stand-in for the Zalo SDK's application hook (com.zing.zalo.zalosdk.oauth, not served by any registry): the
 * real SDK sets itself up here; this one has no service to set up.
 */
public final class ZaloSDKApplication {
    private ZaloSDKApplication() {
    }

    public static void wrap(Application application) {
    }
}
