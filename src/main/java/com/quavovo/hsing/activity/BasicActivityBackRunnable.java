/*
 * Runnable that calls onBackPressed on the held BasicActivity, so that back handling can be posted
 * and run later.
 */
package com.quavovo.hsing.activity;

class BasicActivityBackRunnable implements Runnable {
    final BasicActivity activity;

    BasicActivityBackRunnable(BasicActivity basicActivity) {
        activity = basicActivity;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
