/*
 * Process-wide holder of a ViewModelStoreProvider, reached through Companion.getInstance. The
 * holder comes from a synchronized lazy, while the provider inside it is created on the first
 * getStore call and then reused.
 */
package com.quavovo.hsing.utils.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class ViewModelHolder {

    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode runs StoreHolderFactory at most once, even when several threads ask for
     * the instance at the same time.
     */
    private static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoreHolderFactory.INSTANCE);
    private ViewModelStoreProvider store;

    public final ViewModelStoreProvider getStore() {
        if (this.store == null) {
            this.store = new ViewModelStoreProvider();
        }
        ViewModelStoreProvider viewModelStoreProvider = this.store;
        Intrinsics.checkNotNull(viewModelStoreProvider);
        return viewModelStoreProvider;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final ViewModelHolder getInstance() {
            return resolveInstance();
        }

        private final ViewModelHolder resolveInstance() {
            Lazy lazyInstance2 = ViewModelHolder.getLazyInstance();
            Companion companion = ViewModelHolder.Companion;
            return (ViewModelHolder) lazyInstance2.getValue();
        }
    }

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }
}
