package com.quavovo.hsing.fragment;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the ViewModelStore of the owner the given producer names, so the view models live as
 * long as that owner.
 */
final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Function0<ViewModelStoreOwner> ownerProducer;

    ViewModelStoreProvider(Function0<ViewModelStoreOwner> ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStore invoke() {
        return ownerProducer.invoke().getViewModelStore();
    }
}
