/*
 * Holds one response (code, body, result type, tag) and replays it to a ResponseListener2 when
 * run, so delivery happens on whichever thread runs it; a null listener makes run a no-op.
 */
package com.quavovo.hsing.utils.http;

final class CommentAdapter implements Runnable {
    final HttpRequest.ResponseListener2 listener;
    final int code;
    final String body;
    final int resultType;
    final Object tag;

    CommentAdapter(HttpRequest.ResponseListener2 listener, int code, String body, int resultType, Object tag) {
        this.listener = listener;
        this.code = code;
        this.body = body;
        this.resultType = resultType;
        this.tag = tag;
    }

    public void run() {
        if (listener != null) {
            listener.onResponse(code, body, resultType, tag);
        }
    }
}
