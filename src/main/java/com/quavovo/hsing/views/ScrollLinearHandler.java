/*
 * Starts the layout's animations on what 1 only while idle is false, and drops every other
 * message.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;

class ScrollLinearHandler extends Handler {
    final ScrollLinearLayout layout;

    ScrollLinearHandler(ScrollLinearLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1 && (!this.layout.idle)) {
            this.layout.startAnimations();
        }
    }
}
