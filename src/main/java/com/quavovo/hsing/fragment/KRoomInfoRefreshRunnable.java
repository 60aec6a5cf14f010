/*
 * Reloads the current room's info and rewrites the room info fragment's rows from it. It fetches a
 * fresh room-info object and fills it from the current room. It then sets the name, owner row,
 * access row, intro, announcement, mic ordering mode and mic queue limit. The owner row and the
 * access text depend on whether the viewer is the room owner.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.RoomFacade;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.Locale;

class KRoomInfoRefreshRunnable implements Runnable {

    final KRoomInfoFragmentNew kRoomInfoFragment;

    KRoomInfoRefreshRunnable(KRoomInfoFragmentNew kRoomInfoFragment) {
        this.kRoomInfoFragment = kRoomInfoFragment;
    }

    @Override
    public void run() {
        // The fresh object replaces the fragment's previous roomInfo, and it must be initialised
        // from the room before any row reads it.
        kRoomInfoFragment.roomInfo = RoomFacade.getRoomInfo();
        kRoomInfoFragment.roomInfo.initKRoomInfo(KRoomHandler.getInstance().getRoom());
        kRoomInfoFragment.mTvKroomInfoName.setText(kRoomInfoFragment.roomInfo.getName());
        // The owner sees the room name in this row under a room-name title, and everyone else sees
        // the owner's name under an owner title.
        if (kRoomInfoFragment.myUid == kRoomInfoFragment.ownerInfo.getUid()) {
            kRoomInfoFragment.mKriOwner.setContent(kRoomInfoFragment.roomInfo.getName());
            kRoomInfoFragment.mKriOwner.setTitle(HSingApplication.getResString(R.string.room_name));
        } else {
            kRoomInfoFragment.mKriOwner.setContent(kRoomInfoFragment.ownerInfo.getName());
            kRoomInfoFragment.mKriOwner.setTitle(HSingApplication.getResString(R.string.kroom_owner));
        }
        String access;
        // Type 1 shows the "anyone" text. Any other type needs a password, and only the owner gets
        // the actual password formatted into the text.
        if (kRoomInfoFragment.roomInfo.getType() == 1) {
            access = ResourceHelper.getInstance().getString(R.string.anyone);
        } else if (kRoomInfoFragment.myUid == kRoomInfoFragment.ownerInfo.getUid()) {
            access = String.format(Locale.US, ResourceHelper.getInstance().getString(R
                    .string.enter_by_passward_s), kRoomInfoFragment.roomInfo.getPasswd());
        } else {
            access = ResourceHelper.getInstance().getString(R.string.enter_by_passward);
        }
        kRoomInfoFragment.mKriIntro.setIntro(kRoomInfoFragment.roomInfo.getIntro());
        kRoomInfoFragment.mKriAnnouncement.setIntro(kRoomInfoFragment.roomInfo.getBulletin());
        kRoomInfoFragment.mKriAccess.setContent(access);
        kRoomInfoFragment.mKriSorting.setContent(kRoomInfoFragment.modeNameFor(kRoomInfoFragment.roomInfo
                .getPropers().getMic_control()));
        kRoomInfoFragment.mKriSortingLimit.setContent(String.format(Locale.US,
                ResourceHelper.getInstance().getString(R.string.item_d),
                kRoomInfoFragment.roomInfo.getPropers().getMic_limit()));
    }
}
