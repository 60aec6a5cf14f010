package com.quavovo.hsing.dialog;

import android.app.Activity;

import com.quavovo.hsing.views.AppToast;

/**
 * Short confirmation (shared, copied...): the icon and the text as the toast's title line.
 */
public class SuccessToast {

    private final Activity activity;
    private final int iconRes;
    private final int textRes;

    public SuccessToast(Activity activity, int iconRes, int textRes) {
        this.activity = activity;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    /**
     * Does nothing without an activity to show on.
     */
    public void show() {
        if (activity != null) {
            AppToast.showWithOptions(activity, iconRes, textRes, null);
        }
    }
}
