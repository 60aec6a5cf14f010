package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Counts call duration. Every message adds one second and refreshes the display, whatever its what
 * value.
 */
class RadioTimerHandler extends Handler {

    final RadioCallingView callingView;

    RadioTimerHandler(RadioCallingView callingView) {
        this.callingView = callingView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The count is incremented before updateTimeText, so the first tick shows 1.
        callingView.durationSeconds++;
        callingView.updateTimeText();
        // tick again every second while the view is shown
        if (callingView.getVisibility() == View.VISIBLE) {
            callingView.timer.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
