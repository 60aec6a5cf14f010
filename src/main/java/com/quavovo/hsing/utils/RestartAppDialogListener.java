/*
 * Whatever item is chosen, hands ActivityLauncher.launchApp the application context and the
 * Activity's package name; the selected index is not used.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class RestartAppDialogListener implements ItemSelectListener {
    final Activity activity;

    RestartAppDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        ActivityLauncher.launchApp(this.activity.getApplicationContext(), this.activity.getPackageName());
    }
}
