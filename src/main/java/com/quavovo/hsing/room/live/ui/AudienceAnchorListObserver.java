/*
 * Builds the audience's end-of-live recommendations from a loaded anchor list and pushes them into
 * the activity's adapter. It shuffles the incoming data, keeps at most four anchors, and skips the
 * anchor whose live just ended and the signed-in user. The activity's recommend list is shared
 * state that is cleared and refilled on each emission.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveEndInfo;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import java.util.Collections;
import java.util.List;

public final class AudienceAnchorListObserver<T> implements Observer<T> {
    final AudienceLiveEndActivity activity;
    final LiveEndInfo info;

    public AudienceAnchorListObserver(AudienceLiveEndActivity audienceLiveEndActivity, LiveEndInfo liveEndInfo) {
        this.activity = audienceLiveEndActivity;
        this.info = liveEndInfo;
    }

    @Override
    public final void onChanged(T t) {
        // Assumes the emitted value is a Resource whose data is a non-null mutable list, because
        // shuffle reorders that list in place.
        List list = (List) ((Resource) t).data;
        this.activity.getRecommendList().clear();
        Collections.shuffle(list);
        for (LiveRoomAnchorInfo liveRoomAnchorInfo : (List<LiveRoomAnchorInfo>) list) {
            // The cap is four. With ten candidates and one excluded, the loop still stops once
            // four are kept.
            if (this.activity.getRecommendList().size() >= 4) {
                break;
            }
            // Skip the anchor whose live just ended and the current user
            UserInfo mUserInfo = liveRoomAnchorInfo.getMUserInfo();
            if (mUserInfo != null && mUserInfo.uid == this.info.getAnchorUid()) {
                continue;
            }
            UserInfo mUserInfo2 = liveRoomAnchorInfo.getMUserInfo();
            // Anchors without user info are kept, because neither uid check can apply to them.
            if (mUserInfo2 != null) {
                int uid = mUserInfo2.uid;
                HSingApplication application = HSingApplication.getContext();
                if (uid == application.getUid()) {
                    continue;
                }
            }
            this.activity.getRecommendList().add(liveRoomAnchorInfo);
        }
        // The whole list is rebound and redrawn in one step, so an empty result leaves the adapter
        // with an empty list.
        this.activity.getMAdapter().setRoomList(this.activity.getRecommendList());
        this.activity.getMAdapter().notifyDataSetChanged();
    }
}
