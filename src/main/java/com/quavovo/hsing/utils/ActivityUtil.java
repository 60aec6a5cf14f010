package com.quavovo.hsing.utils;

import androidx.fragment.app.FragmentActivity;

/**
 * Whether a screen can no longer show anything.
 */
public class ActivityUtil {

    public static boolean isInvalid(FragmentActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
