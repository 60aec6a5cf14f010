/*
 * Progress listener for one HttpRequestTask: it keeps the entity's total length and posts each
 * reported written count to the handler as a ProgressRunnable.
 */
package com.quavovo.hsing.utils.http;

class SessionMessageManager implements ProgressEntity.ProgressListener {
    final HttpRequestTask owner;
    final long total;

    SessionMessageManager(HttpRequestTask httpRequestTask, long total) {
        owner = httpRequestTask;
        this.total = total;

    }

    @Override
    public void onWritten(long current) {
        HttpRequest.handler.post(new ProgressRunnable(this, current));
    }
}
