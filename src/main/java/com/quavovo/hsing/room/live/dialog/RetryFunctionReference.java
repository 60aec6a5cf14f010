/*
 * Kotlin function reference bound to a LiveGiftRecordAdapter, so that adapter's retry can be
 * passed wherever a no-argument Function0 is expected.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.room.live.adapter.LiveGiftRecordAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class RetryFunctionReference extends FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        invokeRetry();
        return Unit.INSTANCE;
    }

    public final void invokeRetry() {
        ((LiveGiftRecordAdapter) receiver).retry();
    }

    RetryFunctionReference(LiveGiftRecordAdapter presenter) {
        // Passes arity 0, the bound adapter as receiver, the owner class, the name "retry" and the
        // JVM signature "retry()V", which describe the reference to Kotlin reflection.
        super(0, presenter, LiveGiftRecordAdapter.class, "retry", "retry()V", 0);
    }
}
