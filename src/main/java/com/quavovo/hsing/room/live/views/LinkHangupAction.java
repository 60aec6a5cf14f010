/*
 * Confirmation callback that, on true, hangs up the link, clears the link view model's current uid
 * and call start time, then dismisses the dialog; false does nothing.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LinkHangupAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveLinkStateDialog dialog;

    LinkHangupAction(LiveLinkStateDialog liveLinkStateDialog) {
        super(1);
        this.dialog = liveLinkStateDialog;
    }

    public final void onConfirm(boolean confirmed) {
        if (confirmed) {
            LiveRoomJNI.hangup();
            // Setting the LiveData to 0 notifies its observers, and the zeroed start time is what
            // LinkCountdownTimer measures from.
            LiveLinkStateDialog.getLinkViewModel(this.dialog).getCurrentUid().setValue(Integer.valueOf(0));
            LiveLinkStateDialog.getLinkViewModel(this.dialog).setCallStartTime(0L);
            this.dialog.dismiss();
        }
    }

    @Override
    public Unit invoke(Boolean confirmed) {
        onConfirm(confirmed);
        return Unit.INSTANCE;
    }
}
