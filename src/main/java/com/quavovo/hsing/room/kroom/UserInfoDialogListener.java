/*
 * Routes KRoomRadioUserInfoDialog actions to the room. Look-info opens the user card through the
 * KRoomPresenter singleton, and up-seat opens a KRoomSelectSeatDialog for that user.
 */
package com.quavovo.hsing.room.kroom;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;

class UserInfoDialogListener implements KRoomRadioUserInfoDialog.OnUserInfoActionListener {
    final KRoomMsgView msgView;

    UserInfoDialogListener(KRoomMsgView msgView) {
        this.msgView = msgView;
    }

    @Override
    public void onLookInfo(KRoomUserInfo userInfo) {
        KRoomPresenter.getInstance().showUserCard(userInfo);
    }

    @Override
    public void onUpSeat(KRoomUserInfo userInfo) {
        FragmentActivity fragmentActivity = RoomModuleHub.getInfoCache().getCurrentActivity();
        // The seat dialog needs an activity's fragment manager, so the request is dropped when
        // there is no current activity.
        if (fragmentActivity == null) {
            return;
        }

        KRoomSelectSeatDialog dialog = KRoomSelectSeatDialog.newInstance10(userInfo, 2);
        dialog.show(fragmentActivity.getSupportFragmentManager(), null);
    }
}
