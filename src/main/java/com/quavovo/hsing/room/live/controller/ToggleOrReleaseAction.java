/*
 * Dialog result callback with two outcomes: a confirmed result sets 1 on the view model's close
 * event, and a false result makes the view model leave the room.
 */
package com.quavovo.hsing.room.live.controller;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ToggleOrReleaseAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveRoomEventHandler controller;

    ToggleOrReleaseAction(LiveRoomEventHandler liveRoomEventHandler) {
        super(1);
        this.controller = liveRoomEventHandler;
    }

    @Override
    public Unit invoke(Boolean obj) {
        applyResult(obj);
        return Unit.INSTANCE;
    }

    public final void applyResult(boolean confirmed) {
        if (confirmed) {
            this.controller.getLiveRoomViewModel().getCloseEvent().setValue(Integer.valueOf(1));
        } else {
            // The negative choice exits the room directly instead of going through the close
            // event.
            this.controller.getLiveRoomViewModel().leaveRoom();
        }
    }
}
