/*
 * Runs one countdown tick per second: it reports the current remaining value, decrements it and
 * reposts itself, dismissing the dialog at zero, so 3 gives ticks 3, 2, 1 and then dismissal.
 */
package com.quavovo.hsing.views;

class CountdownRunnable implements Runnable {
    final CountdownDialog dialog;

    CountdownRunnable(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.remaining == 0) {
            dialog.dismiss();
        } else {
            dialog.onTick(dialog.remaining--);
            dialog.countdownView.postDelayed(this, 1000L);
        }
    }
}
