package com.quavovo.hsing.utils;

/**
 * Asks the server for the update information off the main thread.
 */
class AsyncCheckRunnable implements Runnable {
    final UpdateUtil owner;

    AsyncCheckRunnable(UpdateUtil owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestUpdateInfo();
    }
}
