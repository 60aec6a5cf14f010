/*
 * Seat click handler that looks up user info with LiveRoomJNI.a, using the uid of the user in the
 * shared reference. It then posts that info as a show-user-card event to the LiveEventViewModel
 * owned by the live room service's store owner.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.ViewModelProvider;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;

import kotlin.jvm.internal.Ref;

public final class SeatClickListener implements LiveSendGiftSeatView.OnSeatClickListener {
    /**
     * The reference is read when the seat is clicked, so changing its element later changes which
     * uid is used.
     */
    final Ref.ObjectRef userRef;

    @Override
    public void onSeatClick() {
        LRoomUserInfo userInfo = LiveRoomJNI.a(((LRoomUserInfo) this.userRef.element).uid);
        new ViewModelProvider(LiveRoomService.Companion.getLazyInstance().getStoreOwner()).get(LiveEventViewModel.class)
                .postEvent(LiveDialogHelper.showUserCardKey, userInfo);
    }

    SeatClickListener(Ref.ObjectRef userRef) {
        this.userRef = userRef;
    }
}
