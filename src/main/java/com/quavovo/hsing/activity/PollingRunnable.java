/*
 * Posts message 1 to the activity's handler about once a second while activity.polling stays true.
 */
package com.quavovo.hsing.activity;

import android.os.Message;

class PollingRunnable implements Runnable {
    final GoodVoiceCompetitionActivity activity;

    PollingRunnable(GoodVoiceCompetitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while(activity.polling && !Thread.currentThread().isInterrupted()) {
            try {
                Message.obtain(activity.handler, 1).sendToTarget();
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag when it throws, so clearing polling is what ends
                // the loop.
                activity.polling = false;
                e.printStackTrace();
            }
        }
    }
}
