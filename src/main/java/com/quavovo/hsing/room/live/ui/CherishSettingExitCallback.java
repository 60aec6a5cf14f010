/*
 * Closes the fans settings activity when the room reports that the user was kicked.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomEventAdapter;

import org.json.JSONObject;

public final class CherishSettingExitCallback extends RoomEventAdapter {
    final LiveCherishSettingFansActivity activity;

    CherishSettingExitCallback(LiveCherishSettingFansActivity liveCherishSettingFansActivity) {
        this.activity = liveCherishSettingFansActivity;
    }

    @Override
    public void onUserKicked(LRoomUserInfo lRoomUserInfo, JSONObject jSONObject) {
        // The base adapter's handling runs first, then the activity finishes.
        super.onUserKicked(lRoomUserInfo, jSONObject);
        this.activity.finish();
    }
}
