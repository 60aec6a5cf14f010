/*
 * Runnable that asks HttpRequest.fetchStatus for the status of url, then passes that status with
 * the stored body, mode, url and timeout to HttpRequest.reportStatus, on whichever thread runs it.
 */
package com.quavovo.hsing.utils.http;

final class AudioEncoder implements Runnable {
    final String url;
    final String body;
    final int mode;
    final long timeout;

    AudioEncoder(String url, String body, int mode, long timeout) {
        this.url = url;
        this.body = body;
        this.mode = mode;
        this.timeout = timeout;
    }

    public void run() {
        int status=HttpRequest.fetchStatus(this.url);
        HttpRequest.reportStatus(this.body,  status, this.mode, this.url, this.timeout);
    }
}
