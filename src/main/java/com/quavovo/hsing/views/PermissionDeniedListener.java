package com.quavovo.hsing.views;

import com.quavovo.hsing.dialog.ItemSelectListener;

/**
 * "Cancel" of the camera permission tip: the tip closes.
 */
final class PermissionDeniedListener implements ItemSelectListener {
    final HSingWebView webView;

    PermissionDeniedListener(HSingWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
    }
}
