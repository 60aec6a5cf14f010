package com.quavovo.hsing.adapter;

import android.view.View;

import JNI.pack.KRoomJNI;

import com.quavovo.hsing.model.UserInfo;

/**
 * Accepts a host application: the applicant is made a host of the room (changeHost with op 1;
 * op 0, used by ChangeHostDialogListener, takes the host role away). The room answers with the
 * host list events KRoomHostActivity listens to.
 */
final class AgreeHostClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    AgreeHostClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View view) {
        if (userInfo == null) {
            return;
        }
        view.setEnabled(false);
        KRoomJNI.changeHost(userInfo.uid, 1);
    }
}
