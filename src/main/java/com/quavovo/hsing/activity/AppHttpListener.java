package com.quavovo.hsing.activity;

import com.google.gson.Gson;
import com.quavovo.hsing.utils.http.HttpRequest;

/**
 * A reply listener that reads a 200 body as JSON into the given class. onResults gets the HTTP
 * status, the body, the parse failure if any and the parsed object (null when not parsed).
 */
abstract class AppHttpListener<T> implements HttpRequest.ResponseListener2 {
    private static final Gson gson = new Gson();
    private final Class<T> type;

    AppHttpListener(Class<T> type) {
        this.type = type;
    }

    public abstract void onResults(int status, String body, Exception exception, T result);

    @Override
    public void onResponse(int status, String body, int requestCode, Object tag) {
        T result = null;
        Exception exception = null;
        if (status == 200 && body != null) {
            try {
                result = gson.fromJson(body, type);
            } catch (Exception e) {
                exception = e;
            }
        }
        onResults(status, body, exception, result);
    }
}
