/*
 * Continuation for the companion's requestData suspend method. Its fields keep that method's
 * locals, such as the request, params, key, code and cache flag, across a suspension, so they are
 * available when it resumes.
 */
package com.quavovo.hsing.common;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.quavovo.hsing.mvvm.BaseViewModel$Companion", f = "BaseViewModel.kt", l = {69, 71}, m = "requestResult")
final class RequestResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    boolean savedCache;
    int savedCode;
    Object savedKey;
    Object savedRequest;
    Object savedParams;
    Object savedResult;
    Object result;
    int label;
    final BaseViewModel.Companion companion;

    RequestResultContinuation(BaseViewModel.Companion companion, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.companion = companion;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label tells requestData to reuse this object and its saved fields.
        this.label |= Integer.MIN_VALUE;
        return this.companion.requestData(null, null, null, false, 0, this);
    }
}
