package com.quavovo.hsing.room.live.base;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;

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

        /** The same IO-to-main transformer, under the name the message buffer uses. */
        public final <T> ObservableTransformer<T, T> scheduler() {
            return ioMainTransformer();
        }

        /** The Android main thread, for results that touch the UI. */
        public final Scheduler main() {
            return AndroidSchedulers.mainThread();
        }
    }
}
