package com.quavovo.hsing.utils;

import JNI.pack.KMicJNI;

import com.quavovo.hsing.background.ThreadManager;

import java.util.List;

import com.quavovo.hsing.model.KMicItem;

/**
 * After the user left the ring: syncs the mic queue with the room off the main thread, then shows
 * the queue's tickets again in the ring's supply layout.
 */
class RingRefreshThread extends Thread {
    final KRoomRingController controller;

    RingRefreshThread(KRoomRingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        KMicJNI.syncList();
        final List<KMicItem> mics = KMicJNI.getMicList();
        ThreadManager.getInstance().getMainHandler().post(() -> controller.updateMics(mics));
    }
}
