/*
 * Positive-button handler for the switch-live-room prompt. It cancels the dialog, leaves the
 * current live room through the joiner, and then launches the new room with the captured
 * arguments.
 */
package com.quavovo.hsing.room.live.join;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.views.CustomDialog;

final class EnterRoomOkListener implements ItemSelectListener {
    final LiveRoomJoiner joiner;
    final UserInfo info;
    final int anchorUid;
    final int from;

    EnterRoomOkListener(LiveRoomJoiner joiner, UserInfo info, int anchorUid, int from) {
        this.joiner = joiner;
        this.info = info;
        this.anchorUid = anchorUid;
        this.from = from;
    }

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        joiner.leaveRoom();
        LiveRoomJoiner.joinFromCompanion(joiner, info, anchorUid, from);
    }
}
