/*
 * Success callback posted by HttpsPostTask after a 200 response. On the handler thread it logs the
 * body and passes it to the task's listener with code 200 and the task's result type and tag.
 */
package com.quavovo.hsing.utils.http;

import android.util.Log;

class PcmRingBuffer implements Runnable {
    final HttpsPostTask task;
    final String body;

    PcmRingBuffer(HttpsPostTask httpsPostTask, String body) {
        this.task = httpsPostTask;
        this.body = body;
    }

    public void run() {
        Log.i("HttpsUtils", "success --> " + this.body);
        HttpsPostTask httpsPostTask=task;
        HttpRequest.ResponseListener2 listener = httpsPostTask.listener;
        if (listener != null) {
            listener.onResponse(200,body,httpsPostTask.resultType,httpsPostTask.tag);
        }
    }
}
