/*
 * Joins the fragment's current room through the native layer. It first pushes the room mode, the
 * user and the properties to the room facade, then resolves the manager host for a radio or KTV
 * room and calls the matching native joinRoom. A guided room always uses the vroomgr host on the
 * real domain with the KTV room entry point, whatever the room type. When the host cannot be
 * resolved, the fragment is told the join failed with code 409 and a DNS timeout message.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.KRadioJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.SessionUtils;

class KRoomJoinRunnable implements Runnable {
    final KRoomFragment fragment;
    final UserInfo info;
    final boolean radio;
    final String secret;

    KRoomJoinRunnable(KRoomFragment fragment, UserInfo info, boolean radio, String secret) {
        this.fragment = fragment;
        this.info = info;
        this.radio = radio;
        this.secret = secret;
    }

    @Override
    public void run() {
        // The mode is 1 for a radio room and 0 otherwise; it is skipped when there is no room,
        // though the user and properties are still updated.
        if (this.fragment.room != null) {
            RoomFacade.setMode(this.fragment.room.isRadio() ? 1 : 0);
        }

        RoomFacade.updateUser(this.info, this.radio, this.fragment.room);
        RoomFacade.setProperties();
        // Without a room there is nothing to join, so the run ends after the facade update.
        if (this.fragment.room == null) {
            return;
        }

        boolean roomIsRadio = this.fragment.room.isRadio();
        String mgrHost = roomIsRadio ? AppUrls.radioMgrHost : AppUrls.ktvMgrHost;
        // The second argument is -2 for a radio room and -1 otherwise, matching the host chosen on
        // the line above.
        String hostName = SessionUtils.resolveHost(mgrHost, roomIsRadio ? -2 : -1);
        if (TextUtils.isEmpty(hostName)) {
            // The manager host could not be resolved
            this.fragment.onJoinRoomFailed(this.fragment.room.getRid(), 409, HSingApplication.getResString(R.string.time_out_dns));
        } else {
            if (KRoomHandler.getInstance().isRoomGuide()) {
                hostName = SessionUtils.resolveHost("vroomgr." + AppUrls.realDomain, roomIsRadio ? -2 : -1);
                KRoomJNI.joinRoom(hostName, 566, this.info.uid, this.secret, this.info.nick, this.info.headImg, this.fragment.room.getRid(), this.fragment.lastSessionKey);
            } else if (roomIsRadio) {
                KRadioJNI.joinRoom(hostName, 699, this.info.uid, this.secret, this.info.nick, this.info.headImg, this.fragment.room.getRid(), this.fragment.lastSessionKey);
            } else {
                KRoomJNI.joinRoom(hostName, 599, this.info.uid, this.secret, this.info.nick, this.info.headImg, this.fragment.room.getRid(), this.fragment.lastSessionKey);
            }

        }
    }
}
