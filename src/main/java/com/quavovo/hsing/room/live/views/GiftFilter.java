package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.utils.AnimController;

/**
 * Filter for AnimController. Clear mode is read from the view model on every call.
 */
public final class GiftFilter implements AnimController.Filter {
    final LiveAnimLayout layout;

    GiftFilter(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    // In clear mode only the current user's own gifts are let through
    @Override
    public boolean accept(GiftResInfo obj) {
        return !this.layout.getMLiveViewModel().isClearModelOpen()
                || this.layout.getMLiveViewModel().isClearModelOpen()
                && obj.getFromUid() == LiveRoomJNI.getMyUid();
    }

    // Only svga animations are filtered by clear mode
    @Override
    public boolean accept(AnimController.AnimInfo obj) {
        // Non-svga animations always pass. Svga passes when clear mode is off, or when the sender
        // is the current user.
        return !"svga".equals(obj.type)
                || !this.layout.getMLiveViewModel().isClearModelOpen()
                || this.layout.getMLiveViewModel().isClearModelOpen()
                && obj.fromUid == LiveRoomJNI.getMyUid();
    }
}
