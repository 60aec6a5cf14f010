package com.quavovo.hsing.views;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ImagePicker;

/**
 * File choosers of the page: the image picker opens, and its result (or a cancel) goes back to
 * the page's callback (HSingWebView.onActivityResult). Loading stops showing when the page is in.
 * The page's title names its screen (event 6401) when the screen's caller gave it none.
 */
class ChromeClient extends WebChromeClient {
    final HSingWebView owner;

    ChromeClient(HSingWebView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (owner.activity == null) {
            return false;
        }
        if (owner.filePathCallbacks != null) {
            owner.filePathCallbacks.onReceiveValue(new Uri[0]);
        }
        owner.filePathCallbacks = filePathCallback;
        owner.uploadType = 2;
        ImagePicker.showPicker(owner.activity, new FileChooserUriCancelCallback(new ImageChooserHolder(owner)));
        return true;
    }

    /**
     * The chooser call of the older web views, with a single-file callback.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        if (owner.activity == null) {
            filePathCallback.onReceiveValue(null);
            return;
        }
        if (owner.filePathCallback != null) {
            owner.filePathCallback.onReceiveValue(null);
        }
        owner.filePathCallback = filePathCallback;
        owner.uploadType = 1;
        ImagePicker.showPicker(owner.activity, new ImageChooserCancelCallback(new ImageChooserHolder(owner)));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100) {
            owner.hideLoading();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (owner.activity != null && TextUtils.isEmpty(owner.activity.getIntent().getStringExtra("actionbar_title"))) {
            EventBus.BusEvent event = new EventBus.BusEvent(6401);
            event.payload = owner.activity;
            event.extraB = title;
            EventBus.getDefault().post(event);
        }
    }
}
