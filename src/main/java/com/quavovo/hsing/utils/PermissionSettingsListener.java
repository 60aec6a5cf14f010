/*
 * Handles the settings button of the camera-permission tip: the dialog is closed first, then the
 * system page for this app is started from the activity held since construction.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * "Go to settings" on the camera-permission tip: opens the app's system settings page.
 */
class PermissionSettingsListener implements ItemSelectListener {
    final Activity activity;

    PermissionSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        // The package URI, built from the activity's own package name, picks this app's details
        // page rather than a general settings screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
