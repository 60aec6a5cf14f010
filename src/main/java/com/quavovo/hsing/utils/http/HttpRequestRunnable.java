/*
 * Defers one HttpRequest.sendRequest call. The constructor captures every request argument, and
 * run forwards them untouched and unvalidated on whichever thread executes this object, so null
 * params, headers or listener reach sendRequest as they are.
 */
package com.quavovo.hsing.utils.http;

import java.util.HashMap;

final class HttpRequestRunnable implements Runnable {
    final String url;
    final String body;
    final HttpRequest.HttpMethod method;
    final HashMap params;
    final HttpRequest.ResponseListener2 listener;
    final int timeout;
    final Object tag;
    final HashMap headers;
    final int resultType;
    final boolean cacheEnabled;
    final boolean retryEnabled;

    HttpRequestRunnable(String url, String body, HttpRequest.HttpMethod method, HashMap params, HttpRequest.ResponseListener2 listener, int timeout, Object tag, HashMap headers, int resultType, boolean cacheEnabled, boolean retryEnabled) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.params = params;
        this.listener = listener;
        this.timeout = timeout;
        this.tag = tag;
        this.headers = headers;
        this.resultType = resultType;
        this.cacheEnabled = cacheEnabled;
        this.retryEnabled = retryEnabled;
    }

    public void run() {
        // The constructor cannot set the two false values, which this runnable always passes; the
        // other arguments keep the order the constructor received them in.
        HttpRequest.sendRequest(this.url, this.body, this.method, this.params, this.listener, this.timeout, this.tag, this.headers, this.resultType, this.cacheEnabled, false, this.retryEnabled, false);
    }
}
