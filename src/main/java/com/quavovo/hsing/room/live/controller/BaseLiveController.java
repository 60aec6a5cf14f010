/*
 * Ties a live-room controller's teardown to an Android lifecycle. The constructor subscribes an
 * observer to the given lifecycle. On ON_DESTROY the observer sets the destroyed flag and then
 * calls release(). release() removes that observer and unregisters the controller from the room
 * dispatcher held by the live room service, so an override that skips the base call leaves both in
 * place.
 */
package com.quavovo.hsing.room.live.controller;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quavovo.hsing.room.live.base.RoomEventAdapter;
import com.quavovo.hsing.room.live.base.RoomEventDispatcher;
import com.quavovo.hsing.room.live.join.LiveRoomService;

public abstract class BaseLiveController extends RoomEventAdapter {

    /**
     * Set to true by the lifecycle observer just before release() runs; subclasses read it through
     * getDestroyed() to skip work after teardown.
     */
    private boolean destroyed;
    private final Lifecycle lifecycle;

    protected final void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public BaseLiveController(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        // Field initializers run before the constructor body, so lifecycleObserver is already set
        // here although it is declared further down.
        this.lifecycle.addObserver(this.lifecycleObserver);
    }

    // Marks the controller destroyed and releases it once the lifecycle is destroyed
    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                setDestroyed(true);
                release();
            }
        }
    };

    public final Lifecycle getLifecycle() {
        return this.lifecycle;
    }

    protected final boolean getDestroyed() {
        return this.destroyed;
    }

    public void release() {
        this.lifecycle.removeObserver(this.lifecycleObserver);
        RoomEventDispatcher roomManager = LiveRoomService.Companion.getInstance().getRoomManager();
        // With no dispatcher there is nothing to unregister from; the observer has already been
        // removed either way.
        if (roomManager != null) {
            roomManager.unregister(this);
        }
    }
}
