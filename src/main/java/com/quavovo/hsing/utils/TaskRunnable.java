/*
 * Runs UpdateUtil.downloadApk on whichever thread executes this runnable.
 */
package com.quavovo.hsing.utils;

class TaskRunnable implements Runnable {
    final UpdateUtil owner;

    TaskRunnable(UpdateUtil updateUtil) {
        owner = updateUtil;
    }

    @Override
    public void run() {
        owner.downloadApk();
    }
}
