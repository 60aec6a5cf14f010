/*
 * Result callback for the alert that the Agora callback shows when joining the channel fails.
 */
package com.quavovo.hsing.room.live.controller;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ReleaseRoomOnDialogDismissAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveAgoraCallback callback;

    ReleaseRoomOnDialogDismissAction(LiveAgoraCallback liveAgoraCallback) {
        super(1);
        this.callback = liveAgoraCallback;
    }

    @Override
    public Unit invoke(Boolean obj) {
        applyResult(obj);
        return Unit.INSTANCE;
    }

    public final void applyResult(boolean confirmed) {
        // Reaches the room through the Agora callback's controller and leaves it whatever the
        // result, so closing the failure alert always exits.
        this.callback.controller.getLiveRoomViewModel().leaveRoom();
    }
}
