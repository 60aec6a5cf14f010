/*
 * A thread whose run calls RoomFacade.openBox, so that call runs off the thread that starts it.
 */
package com.quavovo.hsing.views;

import JNI.pack.RoomFacade;

class NativeCleanupThread extends Thread {
    final KRoomRadioChatInputLayout layout;

    NativeCleanupThread(KRoomRadioChatInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        super.run();
        RoomFacade.openBox();
    }
}
