package com.quavovo.hsing.fragment;

import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;

/**
 * Started when the song list closes while still in a room: asks the native layer for the queue
 * again (KRoomJNI in KRoom mode, KMicJNI otherwise), so the room shows the songs ordered meanwhile.
 */
class SongListDismissThread extends Thread {
    final KRoomSongListFragment fragment;

    SongListDismissThread(KRoomSongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (RoomModuleHub.getAgoraService().isKRoomMode()) {
            KRoomJNI.syncMicQueue();
        } else {
            KMicJNI.syncList();
        }
    }
}
