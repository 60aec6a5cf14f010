/*
 * Connects the callback-based HttpRequest API to a coroutine by turning the response into a
 * CallResult.
 */
package com.quavovo.hsing.common;

import com.quavovo.hsing.utils.http.HttpRequest;

// Resumes the suspended coroutine with the HTTP response.
final class ResultContinuationCallback implements HttpRequest.ResponseListener2 {
    final kotlinx.coroutines.CancellableContinuation<CallResult> continuation;

    @Override
    public final void onResponse(int code, String content, int headerCode, Object cache) {
        // Only the status code and the body are kept, while headerCode and cache are dropped. The
        // null second argument means no cancellation handler runs if the value arrives after
        // cancellation.
        this.continuation.resume(new CallResult(code, content), null);
    }

    ResultContinuationCallback(kotlinx.coroutines.CancellableContinuation<CallResult> continuation) {
        this.continuation = continuation;
    }
}
