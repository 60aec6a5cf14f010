/*
 * The context and intent go unchanged to ActivityLauncher.start; no flags or checks are added
 * here.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen (see ActivityLauncher.start).
 */
public class IntentLauncher {

    public static void startActivity(Context context, Intent intent) {
        ActivityLauncher.start(context, intent);
    }
}
