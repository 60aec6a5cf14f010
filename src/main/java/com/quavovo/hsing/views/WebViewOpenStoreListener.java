/*
 * Item-select handler that opens the store page through ActivityLauncher for the running app's own
 * package, ignoring the dialog and the chosen item index.
 */
package com.quavovo.hsing.views;

import android.app.Activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;

class WebViewOpenStoreListener implements ItemSelectListener {
    final HSingWebView webView;

    final Activity activity;

    WebViewOpenStoreListener(HSingWebView hSingWebView, Activity activity) {
        this.webView = hSingWebView;
        this.activity = activity;
    }

    @Override // com.quavovo.hsing.dialog.ItemSelectListener
    public void onSelect(CustomDialog customDialog, int i) {
        // The activity supplies both the application context and its own package name for the
        // launch.
        ActivityLauncher.openStore(this.activity.getApplicationContext(), this.activity.getPackageName());
    }
}
