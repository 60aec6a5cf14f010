/*
 * Handles a tap on a recommended anchor on the audience's end-of-live screen by joining that
 * anchor's room through the shared LiveRoomJoiner, then closing the screen.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.room.live.adapter.AnchorListAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;

public final class AudienceAnchorClickListener implements AnchorListAdapter.OnRoomClickListener {
    final AudienceLiveEndActivity activity;

    AudienceAnchorClickListener(AudienceLiveEndActivity audienceLiveEndActivity) {
        this.activity = audienceLiveEndActivity;
    }

    @Override
    public void onRoomClick(LiveRoomAnchorInfo liveRoomAnchorInfo) {
        // A null item passes a null user on to joinRoom; the 1 is forwarded unchanged.
        LiveRoomJoiner.Companion.getLazyInstance().joinRoom(liveRoomAnchorInfo != null ? liveRoomAnchorInfo.getMUserInfo() : null, 1);
        // The end screen closes once the join has been requested.
        this.activity.finish();
    }
}
