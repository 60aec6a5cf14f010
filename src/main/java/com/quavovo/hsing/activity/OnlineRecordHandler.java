/*
 * Handler bound to the Looper of the thread that constructs it; any message, whatever its content,
 * sets OnlineRecordActivity.firstLoad to true.
 */
package com.quavovo.hsing.activity;

import android.os.Handler;
import android.os.Message;

class OnlineRecordHandler extends Handler {
    final OnlineRecordActivity activity;

    OnlineRecordHandler(OnlineRecordActivity onlineRecordActivity) {
        activity = onlineRecordActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.firstLoad = true;
    }
}
