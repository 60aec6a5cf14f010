/*
 * Confirmation callback like LinkHangupAction, but it also sets the video controller's role to 0
 * and, instead of dismissing, switches the dialog back to link state 0 so it stays open.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import com.quavovo.hsing.agora.engine.AgoraVideoController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LinkHangupStopAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveLinkStateDialog dialog;

    LinkHangupStopAction(LiveLinkStateDialog liveLinkStateDialog) {
        super(1);
        this.dialog = liveLinkStateDialog;
    }

    public final void onConfirm(boolean confirmed) {
        if (confirmed) {
            LiveRoomJNI.hangup();
            AgoraVideoController.Companion.getInstance().setRole(0);
            // These two resets match LinkHangupAction, so the view model ends in the same state
            // whichever confirmation path ran.
            LiveLinkStateDialog.getLinkViewModel(this.dialog).getCurrentUid().setValue(Integer.valueOf(0));
            LiveLinkStateDialog.getLinkViewModel(this.dialog).setCallStartTime(0L);
            LiveLinkStateDialog.applyLinkState(this.dialog, 0);
        }
    }

    @Override
    public Unit invoke(Boolean confirmed) {
        onConfirm(confirmed);
        return Unit.INSTANCE;
    }
}
