package com.quavovo.hsing.room.live.base;

import io.reactivex.rxjava3.core.ObservableTransformer;

public final class RxSchedulers {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the single shared transformer. Because it holds no state, one instance can serve
         * any T.
         */
        public final <T> ObservableTransformer<T, T> ioMainTransformer() {
            return IoMainSchedulerTransformer.instance;
        }
    }
}
