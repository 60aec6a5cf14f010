package com.quavovo.hsing.common;

@h.c.b.a.f_2(c = "com.quavovo.hsing.mvvm.BaseViewModel$Companion", f = "BaseViewModel.kt", l = {106}, m = "requestResultCache")
final class RequestResultCacheContinuation extends h.c.b.a.d_2 {
    Object result;
    int label;
    final BaseViewModel.Companion companion;

    RequestResultCacheContinuation(BaseViewModel.Companion companion, h.c.f_2 completion) {
        super(completion);
        this.companion = companion;
    }

    @Override
    public final Object c(Object obj) {
        this.result = obj;
        // Sets the sign bit of label; the low bits are kept: 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        // Re-enters requestJson with this object; the other arguments are null.
        return this.companion.requestJson(null, null, null, this);
    }
}
