/*
 * Deferred task that makes the activity the click listener of its rerecord icon, and does nothing
 * if that view is still null.
 */
package com.quavovo.hsing.activity;

class MvRecordSetClickListenerTask implements Runnable {
    final MvRecordActivity activity;

    MvRecordSetClickListenerTask(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.rerecordIcon != null) {
            this.activity.rerecordIcon.setOnClickListener(this.activity);
        }

    }
}
