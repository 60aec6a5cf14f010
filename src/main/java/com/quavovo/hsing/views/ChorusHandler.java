/*
 * Runs on the main looper so it can update the layout's countdown text. Each message 0 lowers the
 * countdown field it shares with KroomChorusLayout, shows the new value, and then either queues
 * the next tick or calls giveUpByTimeout.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.util.Locale;

/**
 * Ticks the chorus give-up countdown once a second (message 0) until it reaches zero.
 */
class ChorusHandler extends Handler {
    final KroomChorusLayout layout;

    ChorusHandler(KroomChorusLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        // The value drops before it is shown, so a countdown of 10 shows 9 on the first tick.
        layout.countdown--;
        layout.countdownText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.give_up_countdown_d), layout.countdown));
        if (layout.countdown > 0) {
            sendEmptyMessageDelayed(0, 1000);
        } else {
            // Reached at zero or below, and no further message is queued.
            layout.giveUpByTimeout();
        }
    }
}
