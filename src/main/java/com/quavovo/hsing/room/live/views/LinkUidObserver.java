/*
 * Switches the dialog to link state 1 when the emitted uid equals the local user's uid from
 * LiveRoomJNI; null or any other uid leaves the state untouched.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.Observer;

final class LinkUidObserver implements Observer<Integer> {
    final LiveLinkStateDialog dialog;

    LinkUidObserver(LiveLinkStateDialog liveLinkStateDialog) {
        this.dialog = liveLinkStateDialog;
    }

    @Override
    public final void onChanged(Integer num) {
        int myUid = LiveRoomJNI.getMyUid();
        if (num != null && num.intValue() == myUid) {
            LiveLinkStateDialog.applyLinkState(this.dialog, 1);
        }
    }
}
