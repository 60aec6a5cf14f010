/*
 * Callback run by a confirmation dialog: whatever Boolean it receives, it marks the red packet
 * dialog as requesting and asks the cherish view model to load the fan record for the current
 * room.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.room.live.base.LiveDialogHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RedPacketConfirmLambda extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveRedPacketOpenDialog dialog;

    public final void requestOpen(boolean it) {
        // RedPacketBalanceObserver checks this flag before it opens the packet; a null argument
        // throws on unboxing before this runs.
        this.dialog.setRequesting(true);
        // Joins the room's fans group (without auto-renew); the result arrives as actionResult.
        this.dialog.getCherishViewModel().loadFanRecord(JNI.pack.LiveRoomJNI.getLRoomInfo().getRoomId(), 0);
    }

    @Override
    public Unit invoke(Boolean o) {
        this.requestOpen(o);
        return Unit.INSTANCE;
    }

    RedPacketConfirmLambda(LiveRedPacketOpenDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
