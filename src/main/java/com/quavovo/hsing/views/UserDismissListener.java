/*
 * On dismissal of a dialog shown for a room user, passes that user, their list position and the
 * two int args of a message to the layout's presenter.
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;
import android.os.Message;

import com.quavovo.hsing.model.KRoomUserInfo;

class UserDismissListener implements DialogInterface.OnDismissListener {
    final KRoomRadioLiveLayout layout;
    final KRoomUserInfo userInfo;
    final int position;
    final Message message;

    UserDismissListener(KRoomRadioLiveLayout layout, KRoomUserInfo userInfo, int position, Message message) {
        this.layout = layout;
        this.userInfo = userInfo;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
        // arg1 and arg2 are read from the stored Message at dismiss time, not when the listener
        // was created.
        layout.presenter.onUserDismiss(this.userInfo, this.position, message.arg1, message.arg2);
    }
}
