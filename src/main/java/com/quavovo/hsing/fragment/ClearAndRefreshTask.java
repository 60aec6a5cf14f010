/*
 * Clears the room id on the shared PcmRingBuffer instance, then reloads the rooms of the fragment
 * held by the dialog callback.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.audio.PcmRingBuffer;

class ClearAndRefreshTask implements Runnable {
    final KRoomListDialogCallback owner;

    ClearAndRefreshTask(KRoomListDialogCallback dialogCallback) {
        this.owner = dialogCallback;
    }

    @Override
    public void run() {
        PcmRingBuffer.getInstance().setRoomId(null);
        this.owner.fragment.reloadRooms();
    }
}
