package com.quavovo.hsing.views;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back key on the page: goes back in its history, or leaves the page (HSingWebView.goBackOrExit).
 */
class KeyListener implements View.OnKeyListener {
    final HSingWebView owner;

    KeyListener(HSingWebView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return owner.goBackOrExit();
        }
        return false;
    }
}
