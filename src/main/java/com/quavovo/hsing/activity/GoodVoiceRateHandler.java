/*
 * Handler for GoodVoiceRateActivity whose message 1 hides the bubble text view and drops the
 * activity's reference to it; other message codes do nothing.
 */
package com.quavovo.hsing.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class GoodVoiceRateHandler extends Handler {
    final GoodVoiceRateActivity activity;

    GoodVoiceRateHandler(GoodVoiceRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            this.activity.bubbleTv.setVisibility(View.GONE);
            this.activity.bubbleTv = null;
        }
    }
}
