/*
 * Negative-button handler for the SSL error prompt: it refuses the certificate by cancelling the
 * pending SslErrorHandler, so the page is not loaded. The dialog itself is not dismissed here.
 */
package com.quavovo.hsing.views;

import android.webkit.SslErrorHandler;

import com.quavovo.hsing.dialog.ItemSelectListener;

class SslCancelClickListener implements ItemSelectListener {
    final HSingWebViewClient client;
    final SslErrorHandler handler;

    SslCancelClickListener(HSingWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        handler.cancel();
    }
}
