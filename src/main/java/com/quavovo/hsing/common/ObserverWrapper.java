/*
 * The single observer that SingleLiveEvent registers with LiveData. It passes each new value on to
 * every observer in the event's own set, but only once per setValue.
 */
package com.quavovo.hsing.common;

import androidx.lifecycle.Observer;

import java.util.Iterator;

final class ObserverWrapper<T> implements Observer<T> {
    final SingleLiveEvent liveEvent;

    ObserverWrapper(SingleLiveEvent singleLiveEvent) {
        this.liveEvent = singleLiveEvent;
    }

    @Override
    public final void onChanged(T t) {
        // compareAndSet clears the pending flag atomically, so a redelivery of the same value, for
        // example when an owner becomes active again, finds the flag false and is dropped.
        if (SingleLiveEvent.getPending(this.liveEvent).compareAndSet(true, false)) {
            Iterator it = SingleLiveEvent.getObservers(this.liveEvent).iterator();
            while (it.hasNext()) {
                ((Observer) it.next()).onChanged(t);
            }
        }
    }
}
