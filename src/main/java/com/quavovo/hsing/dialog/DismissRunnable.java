/*
 * Deferred action that dismisses the given tag dialog when run, used for delayed closing.
 */
package com.quavovo.hsing.dialog;

class DismissRunnable implements Runnable {
    final RadioLiveTagDialog dialog;

    DismissRunnable(RadioLiveTagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
