/*
 * When any dialog option is picked, calls proceed on the stored SslErrorHandler so that the
 * WebView continues the load that hit the SSL error, and the client reference is only stored.
 */
package com.quavovo.hsing.views;

import android.webkit.SslErrorHandler;

import com.quavovo.hsing.dialog.ItemSelectListener;

class SslProceedDialogListener implements ItemSelectListener {
    final SslErrorHandler handler;
    final HSingWebViewClient container;

    SslProceedDialogListener(HSingWebViewClient container, SslErrorHandler handler) {
        super();
        this.container = container;

        this.handler = handler;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        this.handler.proceed();
    }
}
