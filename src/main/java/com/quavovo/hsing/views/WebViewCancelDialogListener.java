/*
 * When a dialog of an HSingWebView is cancelled, this answers whichever pending file-path
 * callbacks are set with an empty result and then clears them.
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;
import android.net.Uri;

class WebViewCancelDialogListener implements DialogInterface.OnCancelListener {
    final HSingWebView webView;

    WebViewCancelDialogListener(HSingWebView hSingWebView) {
        this.webView = hSingWebView;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        if (this.webView.filePathCallback != null) {
            // Each callback is nulled after its reply, so a later cancel cannot answer it twice.
            this.webView.filePathCallback.onReceiveValue(null);
            this.webView.filePathCallback = null;
        }
        if (this.webView.filePathCallbacks != null) {
            // The array form gets an empty Uri array rather than null.
            this.webView.filePathCallbacks.onReceiveValue(new Uri[0]);
            this.webView.filePathCallbacks = null;
        }
    }
}
