/*
 * Continuation for the companion's saveResultIfNeed suspend method. It holds the value the
 * suspended step produced and calls the method again with itself, so it resumes from label.
 */
package com.quavovo.hsing.common;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.quavovo.hsing.mvvm.BaseViewModel$Companion", f = "BaseViewModel.kt", l = {137}, m = "saveResultIfNeed")
final class SaveResultIfNeedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object result;
    int label;
    final BaseViewModel.Companion companion;

    SaveResultIfNeedContinuation(BaseViewModel.Companion companion, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.companion = companion;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption rather than a first call.
        this.label |= Integer.MIN_VALUE;
        return this.companion.saveResultIfNeed(null, null, null, false, 0, this);
    }
}
