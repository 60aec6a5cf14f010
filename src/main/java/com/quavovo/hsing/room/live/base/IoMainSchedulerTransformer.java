/*
 * RxJava transformer that subscribes the upstream on the IO scheduler and delivers its results on
 * the Android main thread. It implements the raw interface, so one stateless instance can be
 * handed out for any element type.
 */
package com.quavovo.hsing.room.live.base;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

final class IoMainSchedulerTransformer<Upstream, Downstream> implements ObservableTransformer {

    public static final IoMainSchedulerTransformer instance = new IoMainSchedulerTransformer();

    @Override
    public final ObservableSource apply(Observable observable) {
        // subscribeOn moves the subscription work to IO, while observeOn switches only the
        // downstream emissions to the main thread.
        return observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }
}
