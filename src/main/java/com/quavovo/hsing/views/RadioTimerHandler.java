package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The calling view's clock: every second the call time grows by one and is shown, until hide()
 * removes the pending tick.
 */
final class RadioTimerHandler extends Handler {
    final RadioCallingView view;

    RadioTimerHandler(RadioCallingView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.durationSeconds++;
        view.updateTimeText();
        sendEmptyMessageDelayed(0, 1000L);
    }
}
