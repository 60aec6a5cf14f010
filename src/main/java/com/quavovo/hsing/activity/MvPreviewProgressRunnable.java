/*
 * Drives progress updates for MvPreviewActivity while the activity's running flag is true, posting
 * its progressTask to the main-thread handler every 50 ms, about 20 times a second. The flag is
 * shared with the activity, so clearing it there ends the loop, and so does interrupting this
 * thread.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.background.ThreadManager;

class MvPreviewProgressRunnable implements Runnable {

    final MvPreviewActivity activity;

    MvPreviewProgressRunnable(MvPreviewActivity mvPreviewActivity) {
        this.activity = mvPreviewActivity;
    }

    @Override
    public void run() {
        activity.running = true;
        while (activity.running) {
            if (Thread.currentThread().isInterrupted())
                return;
            try {
                ThreadManager.getInstance().getMainHandler().post(activity.progressTask);
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Clearing running ends the loop on its next check, and re-interrupting keeps the
                // interrupt status set for whoever owns the thread.
                activity.running = false;
                Thread.currentThread().interrupt();
            }
        }
    }
}
