/*
 * Runnable that makes one requestUpdateInfo call on the UpdateUtil it was built with each time it
 * runs.
 */
package com.quavovo.hsing.utils;

class DelayedCallRunnable implements Runnable {
    final UpdateUtil updateUtil;

    DelayedCallRunnable(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    @Override
    public void run() {
        this.updateUtil.requestUpdateInfo();
    }
}
