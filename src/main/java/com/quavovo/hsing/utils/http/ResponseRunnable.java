/*
 * Final step of an HttpRequestTask: on the handler thread it gives the listener the code, body,
 * the task's result type and data, which is either the ETag header array or the caller's tag.
 */
package com.quavovo.hsing.utils.http;

class ResponseRunnable implements Runnable {
    final HttpRequestTask task;
    final int code;
    final String body;
    final Object data;

    ResponseRunnable(HttpRequestTask httpRequestTask, int code, String body, Object data) {
        this.task = httpRequestTask;
        this.code = code;
        this.body = body;
        this.data = data;
    }

    public void run() {
        // Cancellation is read again at delivery time from the shared HttpRequest.currentTask, so
        // a cancel made after posting still suppresses the callback.
        if (HttpRequest.currentTask.isCancelled()) {
            return;
        }
        HttpRequestTask httpRequestTask = this.task;
        HttpRequest.ResponseListener2 responseListener = httpRequestTask.listener;
        if (responseListener != null) {
            responseListener.onResponse(code,body, httpRequestTask.resultType, data);
        }
    }
}
