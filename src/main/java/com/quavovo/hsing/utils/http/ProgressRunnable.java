/*
 * Carries one progress count from SessionMessageManager to the handler thread and calls
 * onProgress(total, current) there. This happens only when the owning HttpRequestTask's listener
 * is a ResponseListener; any other listener gets no progress.
 */
package com.quavovo.hsing.utils.http;

class ProgressRunnable implements Runnable {
    final SessionMessageManager owner;
    final long current;

    ProgressRunnable(SessionMessageManager sessionMessageManager, long current) {
        owner = sessionMessageManager;
        this.current = current;
    }

    public void run() {
        SessionMessageManager manager = owner;
        HttpRequest.ResponseListener2 listener = manager.owner.listener;
        if (listener != null && listener instanceof HttpRequest.ResponseListener) {
            ((HttpRequest.ResponseListener) listener).onProgress(manager.total, current);
        }
    }
}
