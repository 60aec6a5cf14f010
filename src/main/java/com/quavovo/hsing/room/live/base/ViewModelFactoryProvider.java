package com.quavovo.hsing.room.live.base;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton supplying the ViewModel factory, resolved on each invoke rather than at class load.
 */
public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public static final ViewModelFactoryProvider INSTANCE;

    static {
        INSTANCE = new ViewModelFactoryProvider();
    }

    public ViewModelFactoryProvider() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return ViewContextKt.getFragmentActivity();
    }
}
