/*
 * Dialog result callback that makes the live room view model leave the room whatever the result.
 */
package com.quavovo.hsing.room.live.controller;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ReleaseRoomOnCancelAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveRoomEventHandler controller;

    ReleaseRoomOnCancelAction(LiveRoomEventHandler liveRoomEventHandler) {
        super(1);
        this.controller = liveRoomEventHandler;
    }

    @Override
    public Unit invoke(Boolean obj) {
        applyResult(obj);
        return Unit.INSTANCE;
    }

    public final void applyResult(boolean confirmed) {
        // The confirmed flag is ignored, so either button of the dialog exits the room.
        this.controller.getLiveRoomViewModel().leaveRoom();
    }
}
