package com.quavovo.hsing.views;

import android.content.DialogInterface;

/**
 * The camera permission tip was cancelled (back or outside tap): nothing more to do than let it
 * go.
 */
final class PermissionCancelListener implements DialogInterface.OnCancelListener {
    final HSingWebView webView;

    PermissionCancelListener(HSingWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
