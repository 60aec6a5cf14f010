/*
 * Continuation for the companion's convertToResponse suspend method. When the awaited step
 * finishes, invokeSuspend stores the result and calls convertToResponse again with this object, so
 * the method continues from the step recorded in label.
 */
package com.quavovo.hsing.common;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.quavovo.hsing.mvvm.BaseViewModel$Companion", f = "BaseViewModel.kt", l = {151}, m = "convertToResponse")
final class ConvertToResponseContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object result;
    int label;
    final BaseViewModel.Companion companion;

    ConvertToResponseContinuation(BaseViewModel.Companion companion, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.companion = companion;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this call as a resumption through this object, not a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.companion.convertToResponse(null, null, this);
    }
}
