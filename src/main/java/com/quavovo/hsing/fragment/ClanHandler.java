/*
 * Message handler tied to a clan fragment that hands each message to the base Handler
 * implementation.
 */
package com.quavovo.hsing.fragment;

import android.os.Handler;
import android.os.Message;

class ClanHandler extends Handler {
    final ClanFragment fragment;

    ClanHandler(ClanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
    }
}
