/*
 * Sets the shared PcmRingBuffer's room id to the fragment's selectedRoomId, read when the task
 * runs rather than when it was queued, then reloads the fragment's rooms.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.audio.PcmRingBuffer;

class KRoomRefreshTask implements Runnable {
    final KRoomDialogListener owner;

    KRoomRefreshTask(KRoomDialogListener fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        PcmRingBuffer.getInstance().setRoomId(this.owner.fragment.selectedRoomId);
        this.owner.fragment.reloadRooms();
    }
}
