/*
 * Continuation for the companion's requestResponse suspend method. Besides the awaited result, it
 * keeps two saved values the method needs after it resumes, and label records where to continue.
 */
package com.quavovo.hsing.common;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.quavovo.hsing.mvvm.BaseViewModel$Companion", f = "BaseViewModel.kt", l = {49, 51}, m = "request")
final class RequestContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object result;
    Object savedState1;
    Object savedState2;
    int label;
    final BaseViewModel.Companion companion;

    RequestContinuation(BaseViewModel.Companion companion, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.companion = companion;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label tells requestResponse that it is being resumed through this
        // object.
        this.label |= Integer.MIN_VALUE;
        return this.companion.requestResponse(null, null, null, null, false, 0, this);
    }
}
