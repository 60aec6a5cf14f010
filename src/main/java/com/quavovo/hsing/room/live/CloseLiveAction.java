/*
 * Callback for the close-live dialog: on false it ends the broadcast through LiveRoomJNI while the
 * room view model reports a connection, otherwise it only leaves the room; true does nothing.
 */
package com.quavovo.hsing.room.live;

import JNI.pack.LiveRoomJNI;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CloseLiveAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveRoomFragment fragment;

    public final void onConfirm(boolean positive) {
        if (!positive)
            if (LiveRoomFragment.getRoomViewModelOf(this.fragment).isConnected()) {
                LiveRoomJNI.finishLive();
            } else {
                LiveRoomFragment.getRoomViewModelOf(this.fragment).leaveRoom();
            }
    }

    /**
     * Unboxes the argument, so a null Boolean throws.
     */
    @Override
    public Unit invoke(Boolean positive) {
        onConfirm(positive);
        return Unit.INSTANCE;
    }

    CloseLiveAction(LiveRoomFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
