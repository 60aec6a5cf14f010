package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Counts call duration. Every message adds one second and refreshes the display, whatever its what
 * value.
 */
class CallingTimerHandler extends Handler {

    final RadioCallingView callingView;

    CallingTimerHandler(RadioCallingView callingView) {
        this.callingView = callingView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The count is incremented before updateCallTime, so the first tick shows 1.
        callingView.callSeconds++;
        callingView.updateCallTime();
        // tick again every second while the view is shown
        if (callingView.getVisibility() == View.VISIBLE) {
            callingView.timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
