/*
 * Routes the radio user info dialog's two actions. Viewing a user shows their card through the
 * presenter, and going up to a seat opens a seat selection dialog.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.KRoomRadioUserInfoDialog;
import com.quavovo.hsing.room.kroom.KRoomSelectSeatDialog;

class RadioUserInfoListener implements KRoomRadioUserInfoDialog.OnUserInfoActionListener {
    final KRoomPresenter owner;

    RadioUserInfoListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onLookInfo(KRoomUserInfo userInfo) {
        // Shows the user's card through the presenter.
        owner.showUserCard(userInfo);
    }

    @Override
    public void onUpSeat(KRoomUserInfo userInfo) {
        // Builds the dialog with the user and 2, and shows it on the presenter's fragment manager
        // with a null tag.
        KRoomSelectSeatDialog.newInstance10(userInfo, 2).show(owner.getFragmentManager(), null);
    }
}
