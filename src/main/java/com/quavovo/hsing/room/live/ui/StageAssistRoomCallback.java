/*
 * Room callback for the stage-assist screen. It toasts each message the room reports. On reset it
 * rebuilds the screen's StageAssistInfo from room properties read through LiveRoomJNI, copying the
 * welcome, follow-thanks and gift-thanks texts and their on flags into one object. That object is
 * then stored in the binding, applied by updateUi and flushed with executePendingBindings.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.room.live.base.BaseRoomCallback;
import com.quavovo.hsing.room.live.bean.StageAssistInfo;
import com.quavovo.hsing.views.AppToast;

public final class StageAssistRoomCallback extends BaseRoomCallback {
    final StageAssistActivity activity;

    StageAssistRoomCallback(StageAssistActivity stageAssistActivity) {
        super();
        this.activity = stageAssistActivity;
    }

    @Override
    public void onMessageReceived(int code, String message) {
        // The base callback runs first, then the message is toasted on the activity's base
        // context.
        super.onMessageReceived(code, message);
        AppToast.showText(this.activity.getBaseContext(), message);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Assumes getRoomInfo returns a non-null room info whose properties are present.
        LRoomInfo roomInfo = LiveRoomJNI.getRoomInfo();
        LRoomInfo.KProperty propers = roomInfo.getPropers();
        String welcome_join = propers.getWelcome_join();
        LRoomInfo.KProperty propers2 = roomInfo.getPropers();
        Integer on_welcome_join = propers2.getOn_welcome_join();
        LRoomInfo.KProperty propers3 = roomInfo.getPropers();
        String follow_thanks = propers3.getFollow_thanks();
        LRoomInfo.KProperty propers4 = roomInfo.getPropers();
        Integer on_follow_thanks = propers4.getOn_follow_thanks();
        LRoomInfo.KProperty propers5 = roomInfo.getPropers();
        String gift_thanks = propers5.getGift_thanks();
        LRoomInfo.KProperty propers6 = roomInfo.getPropers();
        // The argument order alternates text and flag for welcome, then follow, then gift.
        StageAssistInfo stageAssistInfo = new StageAssistInfo(welcome_join, on_welcome_join, follow_thanks, on_follow_thanks, gift_thanks, propers6.getOn_gift_thanks());
        // This follows the same order as StageAssistInfoObserver: store the info, update the UI,
        // then run the pending bindings.
        this.activity.getBinding().setInfo(stageAssistInfo);
        StageAssistActivity.updateUi(this.activity, stageAssistInfo);
        this.activity.getBinding().executePendingBindings();
    }
}
