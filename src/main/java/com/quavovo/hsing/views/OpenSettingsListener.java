package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quavovo.hsing.dialog.ItemSelectListener;

/**
 * "Go to settings" of the camera permission tip: the tip closes and the app's system settings
 * page opens, where the permission can be granted.
 */
final class OpenSettingsListener implements ItemSelectListener {
    final HSingWebView webView;
    final Activity activity;

    OpenSettingsListener(HSingWebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
