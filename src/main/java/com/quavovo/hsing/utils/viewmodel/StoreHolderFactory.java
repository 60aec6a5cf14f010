/*
 * Function0 that builds a new ViewModelHolder on each invoke; ViewModelHolder hands its single
 * INSTANCE to a lazy so that the holder is created on first use.
 */
package com.quavovo.hsing.utils.viewmodel;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class StoreHolderFactory extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    public static final StoreHolderFactory INSTANCE = new StoreHolderFactory();

    @Override
    public final ViewModelHolder invoke() {
        return new ViewModelHolder();
    }

    StoreHolderFactory() {
        super(0, ViewModelHolder.class, "<init>", "<init>()V", 0);
    }
}
