/*
 * Callback that follows the red packet's sender through the shared relation manager, passing -13
 * as a fixed second argument and ignoring the Boolean it receives.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.utils.UserRelationManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RedPacketNoticeLambda extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveRedPacketOpenDialog dialog;

    public final void followSender(boolean it) {
        UserRelationManager.getInstance().follow(this.dialog.getRedPacket().getUid(), -13);
    }

    @Override
    public Unit invoke(Boolean o) {
        // A null argument throws on unboxing before any follow happens.
        this.followSender(o);
        return Unit.INSTANCE;
    }

    RedPacketNoticeLambda(LiveRedPacketOpenDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
