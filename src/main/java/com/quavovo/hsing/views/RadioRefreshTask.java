/*
 * Worker-thread loop that posts the layout's refreshRunnable to the main handler about every 50
 * ms, until lyricActive is cleared or the thread is interrupted.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.background.ThreadManager;

class RadioRefreshTask implements Runnable {
    final KRoomRadioLiveLayout layout;

    RadioRefreshTask(KRoomRadioLiveLayout radioLayout) {
        layout = radioLayout;
    }

    @Override
    public void run() {
        layout.lyricActive = true;
        while(layout.lyricActive && !Thread.currentThread().isInterrupted()) {
            /**
             * 手动点到主线程
             */
            try {
                ThreadManager.getInstance().getMainHandler().post(layout.refreshRunnable);
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                layout.lyricActive = false;
                // Sleep clears the interrupt flag when it throws, so setting it again keeps the
                // loop's isInterrupted check true as well.
                Thread.currentThread().interrupt();
            }
        }

    }
}
