/*
 * Holds the suspended state of a GiftRecordPagingSource.load call: the resume result, the state
 * label and one spilled int. On resume it calls load again with itself, so load continues from
 * where it suspended.
 */
package com.quavovo.hsing.room.live.viewmodel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.quavovo.hsing.room.live.viewmodel.LiveGiftRecordViewModel$getPager$1$1", f = "LiveGiftRecordViewModel.kt", l = { 50 }, m = "load")
final class GiftPagerLoadContinuation extends ContinuationImpl {
    int state;
    Object result;
    int spilledValue;
    final GiftRecordPagingSource pager;

    GiftPagerLoadContinuation(final GiftRecordPagingSource pager, final Continuation continuation) {
        super(continuation);
        this.pager = pager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit tells load() that it is resuming this continuation.
        this.state |= Integer.MIN_VALUE;
        // Re-enters load with a null first argument. The return value is either the finished
        // result or the coroutine suspend marker.
        return pager.load(null, this);
    }
}
