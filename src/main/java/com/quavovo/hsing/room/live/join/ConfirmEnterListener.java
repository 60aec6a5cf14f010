/*
 * Positive-button handler for the banner join prompt. It cancels the dialog, leaves the current
 * KRoom through KRoomHandler, and then launches the live room with the user info, anchor uid and
 * source captured at construction.
 */
package com.quavovo.hsing.room.live.join;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.views.CustomDialog;

final class ConfirmEnterListener implements ItemSelectListener {
    final LiveRoomJoiner joiner;
    final UserInfo info;
    final int anchorUid;
    final int from;

    ConfirmEnterListener(LiveRoomJoiner joiner, UserInfo info, int anchorUid, int from) {
        this.joiner = joiner;
        this.info = info;
        this.anchorUid = anchorUid;
        this.from = from;
    }

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        KRoomHandler.getInstance().leaveRoom(true);
        LiveRoomJoiner.joinFromCompanion(joiner, info, anchorUid, from);
    }
}
