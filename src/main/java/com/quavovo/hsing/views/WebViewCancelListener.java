/*
 * Item-select handler that cancels the CustomDialog it was invoked from, whatever item index is
 * passed, leaving any follow-up to that dialog's cancel handling.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.dialog.ItemSelectListener;

class WebViewCancelListener implements ItemSelectListener {
    final HSingWebView webView;

    WebViewCancelListener(HSingWebView hSingWebView) {
        this.webView = hSingWebView;
    }

    @Override // com.quavovo.hsing.dialog.ItemSelectListener
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
