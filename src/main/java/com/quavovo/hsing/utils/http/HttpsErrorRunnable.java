/*
 * Failure callback posted by HttpsPostTask. On the handler thread it logs the code and passes it
 * to the task's listener with a null body plus the task's result type and tag; a null listener
 * gets nothing.
 */
package com.quavovo.hsing.utils.http;

import android.util.Log;

class HttpsErrorRunnable implements Runnable {
    final HttpsPostTask task;
    final int code;

    HttpsErrorRunnable(HttpsPostTask httpsPostTask, int code) {
        this.task = httpsPostTask;
        this.code = code;
    }

    public void run() {
        Log.i("HttpsUtils", "failed --> " + this.code);
        HttpRequest.ResponseListener2 listener = task.listener;
        if (listener != null) {
            listener.onResponse(this.code, null, task.resultType, task.tag);
        }
    }
}
