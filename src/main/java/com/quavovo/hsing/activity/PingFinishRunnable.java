/*
 * Runnable that shows a "finish ping" toast, using the activity held by its PingTestThread as the
 * context.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.views.AppToast;

class PingFinishRunnable implements Runnable {
    final PingTestThread pingTask;

    PingFinishRunnable(PingTestThread pingTestThread) {
        pingTask = pingTestThread;
    }

    @Override
    public void run() {
        AppToast.showText(pingTask.activity, "finish ping");
    }
}
