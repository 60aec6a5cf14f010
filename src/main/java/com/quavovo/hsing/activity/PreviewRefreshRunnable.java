/*
 * Runs a blocking loop that asks the edit screen's lyric view to redraw about every 50 ms. It
 * stops once the activity's progressRunning flag is cleared or the thread is interrupted.
 */
package com.quavovo.hsing.activity;

class PreviewRefreshRunnable implements Runnable {
    final com.quavovo.hsing.activity.MvEditActivity activity;

    PreviewRefreshRunnable(com.quavovo.hsing.activity.MvEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is set to true on entry, so clearing it before the loop starts does not stop
        // it; only clearing it afterwards or interrupting the thread does.
        this.activity.progressRunning = true;
        do {
            if(!this.activity.progressRunning || Thread.currentThread().isInterrupted()) {
                break;
            }

            try {
                if(this.activity.lyricView != null) {
                    this.activity.lyricView.postInvalidate();
                }

                Thread.sleep(50);
                continue;
            }
            catch(InterruptedException e) {
                e.printStackTrace();
                // On interrupt, the flag is cleared and the thread's interrupt status is restored,
                // so the next check leaves the loop.
                this.activity.progressRunning = false;
                Thread.currentThread().interrupt();
                continue;
            }
        }
        while(true);
    }
}
