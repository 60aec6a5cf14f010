/*
 * WebViewClient for HSingWebView that sends every navigation to the view's own URL handler,
 * records the page URL on start, hides the loading dialog when a page finishes and asks the user
 * through a TipDialog whether to continue past an SSL certificate error.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityLauncher;

class HSingWebViewClient extends WebViewClient {
    final HSingWebView view;

    HSingWebViewClient(HSingWebView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            this.view.handleUrl(url);
        }
        // Returning true for every URL, empty ones included, stops the WebView from loading
        // anything itself; empty URLs are simply dropped.
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        view.loadingDialog.hide();
        if (view.webCallback != null) {
            view.webCallback.onPageFinished();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.view.pageUrl = url;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Activity activity = ActivityLauncher.getTopActivity();
        // With no Activity to host the prompt, the certificate is refused at once and the loading
        // dialog is hidden.
        if (activity == null) {
            handler.cancel();
            this.view.loadingDialog.hide();
            return;
        }
        TipDialog dialog = new TipDialog(activity);
        dialog.setMessageResId(R.string.notification_error_ssl_cert_invalid);
        dialog.setGravity(17);
        // super is not called, so the request stays pending until one of the two buttons calls the
        // handler.
        dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new SslProceedDialogListener(this, handler));
        dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new SslCancelClickListener(this, handler));
        dialog.show();
    }
}
