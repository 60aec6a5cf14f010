package com.quavovo.hsing.room.live.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class LiveEventViewModel extends ViewModel {
    private final MutableLiveData<Pair<Integer, List<Object>>> events = new MutableLiveData<>();
    /**
     * Same object as events, exposed as LiveData so observers cannot set values.
     */
    private final LiveData<Pair<Integer, List<Object>>> liveEvents = this.events;

    /**
     * A thread without a Looper gets null from myLooper, which does not match the main looper.
     */
    private final boolean isMainThread() {
        return Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
    }

    public final LiveData<Pair<Integer, List<Object>>> getLiveEvents() {
        return this.liveEvents;
    }

    /**
     * The names the room screens post under; each posts the event like postEvent.
     */
    public final void show(int type, Object... params) {
        postEvent(type, params);
    }

    public final void post(int type, Object... params) {
        postEvent(type, params);
    }

    public final void showDialog(int type, Object... params) {
        postEvent(type, params);
    }

    public final void openDialog(int type, Object... params) {
        postEvent(type, params);
    }

    public final void showAlert(int type, Object... params) {
        postEvent(type, params);
    }

    public final void showTipDialog(int type, Object... params) {
        postEvent(type, params);
    }

    public final void showConfirmDialog(int type, Object... params) {
        postEvent(type, params);
    }

    public final void showWebDialog(int type, Object... params) {
        postEvent(type, params);
    }

    /**
     * Told the number carried by each later event of one key.
     */
    public interface EventReceiver {
        void onReceiver(int num);
    }

    /**
     * Hands the first argument of every later event posted under key to receiver, for as long as
     * this view model lives.
     */
    public final void observeEvent(int key, EventReceiver receiver) {
        this.events.observeForever(event -> {
            if (event != null && event.getFirst() == key && !event.getSecond().isEmpty()) {
                receiver.onReceiver(((Number) event.getSecond().get(0)).intValue());
            }
        });
    }

    /** The start-live option in effect for this live. */
    private int startOption;

    public final void setStartOption(int option) {
        this.startOption = option;
    }

    public final int getStartOption() {
        return startOption;
    }

    public final void postEvent(int type, Object... params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // params are copied into a new list, so later writes to the caller's array do not change
        // the posted event.
        List list = new ArrayList();
        for (Object param : params) {
            list.add(param);
        }
        // Set directly on the main thread, otherwise hand the event over to it
        if (isMainThread()) {
            this.events.setValue(kotlin.TuplesKt.to(Integer.valueOf(type), list));
        } else {
            this.events.postValue(kotlin.TuplesKt.to(Integer.valueOf(type), list));
        }
    }
}
