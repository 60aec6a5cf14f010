/*
 * LiveData that delivers each setValue only once. A pending flag is raised on set and cleared by
 * the ObserverWrapper, which then passes the value to every observer in this class's own set.
 * Callers' observers are kept in that set, and only wrappers are registered with LiveData. Each
 * observe call also ties its observer to the owner's lifecycle, so the observer leaves the set
 * when the owner is destroyed.
 */
package com.quavovo.hsing.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * LinkedHashSet delivers in registration order and ignores a second add of the same observer.
     */
    private final Set<Observer<? super T>> observers = new LinkedHashSet<>();
    private final AtomicBoolean pending = new AtomicBoolean(false);

    public static final Set getObservers(SingleLiveEvent singleLiveEvent) {
        return singleLiveEvent.observers;
    }

    public static final AtomicBoolean getPending(SingleLiveEvent singleLiveEvent) {
        return singleLiveEvent.pending;
    }

    @Override
    public void observe(androidx.lifecycle.LifecycleOwner owner, Observer<? super T> b) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "owner");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(b, "observer");
        // A destroyed owner is ignored, so nothing is added that its ON_DESTROY event would never
        // remove.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.observers.add(b);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(androidx.lifecycle.LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    SingleLiveEvent.this.observers.remove(b);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        // A wrapper is registered only when there is no active observer yet. Otherwise the
        // observer just joins the set.
        if (!hasActiveObservers()) {
            // Because the observer was added to the set first, whichever wrapper is active serves
            // it. If two wrappers end up registered, the compareAndSet in ObserverWrapper still
            // lets only one of them deliver each value.
            super.observe(owner, new ObserverWrapper(this));
        }
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before super.setValue because LiveData dispatches to active observers
        // inside that call.
        this.pending.set(true);
        super.setValue(t);
    }

    @Override
    public void removeObserver(Observer<? super T> b) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(b, "observer");
        // Removing from the set is what stops delivery, because LiveData holds only the wrappers,
        // not the callers' observers.
        this.observers.remove(b);
        super.removeObserver(b);
    }
}
