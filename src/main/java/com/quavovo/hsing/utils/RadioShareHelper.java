package com.quavovo.hsing.utils;

import android.app.Activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.songfriends.SharePopupWindow;

import java.util.Locale;

/**
 * Shares a radio room: its own link, and a text naming the anchor on the seat when one is live.
 */
public class RadioShareHelper extends KRoomShareHelper {

    public RadioShareHelper(Activity activity, KRoom room, SharePopupWindow callback) {
        super(activity, room, callback);
    }

    @Override
    protected void initShareText() {
        shareUrl = AppUrls.shareRadioUrl.replaceAll("#RID#", String.valueOf(room.getRid()));
        shareUrl = shareUrl.replaceAll("#UID#", String.valueOf(HSingApplication.getInstance().getUid()));
        refreshShareContent();
    }

    /** The anchor on the seat, when there is one, makes the room's share text a live one. */
    @Override
    protected void refreshShareContent() {
        KRoomUserInfo anchor = KRoomHandler.getInstance().getRadioOwner();
        isLiveShow = anchor != null;
        isMyMic = anchor != null && anchor.getUid() == HSingApplication.getInstance().getUid();
        isPkMode = false;
        anchorName = anchor == null ? "" : anchor.getNameOrNick();
        shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(
                isLiveShow ? R.string.share_kroom_radio_in_live : R.string.share_kroom_radio),
                isLiveShow ? anchorName : room.getRname(), room.getRid());
    }
}
