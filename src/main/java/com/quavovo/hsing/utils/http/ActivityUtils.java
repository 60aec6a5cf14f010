package com.quavovo.hsing.utils.http;

import android.app.Activity;
import android.content.Context;

import com.quavovo.hsing.views.TipDialog;

/**
 * Small helpers for screens that open dialogs.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The context a dialog of the screen is built with: the screen itself, so it gets its theme. */
    public static Context getContext(Activity activity) {
        return activity;
    }

    public static Context getActivityContext(Activity activity) {
        return getContext(activity);
    }

    /** A tip dialog with the title and message; the caller adds the buttons and shows it. */
    public static TipDialog createTipDialog(Activity activity, int titleRes, int messageRes) {
        TipDialog dialog = new TipDialog(activity);
        dialog.setTitle(titleRes);
        dialog.setMessageRes(messageRes);
        return dialog;
    }
}
