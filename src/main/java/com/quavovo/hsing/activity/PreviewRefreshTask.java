/*
 * Redraws the lyric view about every 50 ms until threadRunning is cleared or the thread is
 * interrupted.
 */
package com.quavovo.hsing.activity;

class PreviewRefreshTask implements Runnable {
    final MvRecordActivity activity;

    PreviewRefreshTask(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is set here, so clearing it before run starts has no effect.
        activity.threadRunning = true;
        while (activity.threadRunning) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            try {
                activity.lyricView.postInvalidate();
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Sleep clears the interrupt status; restoring it lets the check at the top of the
                // loop end the loop on the next pass.
                Thread.currentThread().interrupt();
            }
        }
    }
}
