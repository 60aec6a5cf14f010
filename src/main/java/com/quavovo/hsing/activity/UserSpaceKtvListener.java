/*
 * Updates the live-status banner on the user space page when user info arrives. For the viewed
 * user, and only when KTV info is present, it stores the info. It then shows or hides the banner
 * by room status, picking an animation and a caption for each status. Afterwards it asks
 * KolUserStatsApi for live status, using the uid of the activity's current userInfo.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KolUserStatsApi;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;

import java.util.Locale;

class UserSpaceKtvListener implements UserInfoManager.UserInfoListener {
    final UserSpaceActivity activity;

    UserSpaceKtvListener(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfoReady(UserInfo user) {
        // Info for another user, or info without KTV data, leaves the stored userInfo and the
        // banner untouched.
        if (user != null && activity.userId == user.uid && user.mKTVInfo != null) {
            activity.userInfo = user;
            UserInfo.KTVInfo ktvInfo = activity.userInfo.mKTVInfo;
            UserInfo.RadioInfo radioInfo = activity.userInfo.mRadioInfo;
            // Statuses 0 and 3 hide the banner. Any other value shows it, though only statuses 1,
            // 2, 4 and 5 set the animation and the caption.
            if (activity.userInfo.mRoomStatus != 0 && activity.userInfo.mRoomStatus != 3) {
                activity.mClKIng.setVisibility(View.VISIBLE);
                // Gives the banner a two-colour gradient background running from left to right.
                BackgroundBuilder.Builder.with(activity.mClKIng).setGradientBackground(new int[]{Color.parseColor("#863DFF"), Color.parseColor("#CB4FFF")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dpToPx(8.0F), 0, 0);
                switch (user.mRoomStatus) {
                    // Statuses 2 and 1 show the room name and id, 5 shows only the id, and 4 shows
                    // the radio topic title from mRadioInfo. Only status 1 uses the song
                    // animation.
                    case 2:
                        activity.mSvgaKIng.playAsset("k_live_ing2.svga");
                        activity.mTvKIngRoomNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.room_msg_1), ktvInfo.mRname, ktvInfo.mRid));
                        break;
                    case 5:
                        activity.mSvgaKIng.playAsset("k_live_ing2.svga");
                        activity.mTvKIngRoomNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.room_msg_d_1), ktvInfo.mRid));
                        break;
                    case 4:
                        activity.mSvgaKIng.playAsset("k_live_ing2.svga");
                        activity.mTvKIngRoomNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.radio_topic_s), radioInfo.title));
                        break;
                    case 1:
                        activity.mSvgaKIng.playAsset("k_song_ing2.svga");
                        activity.mTvKIngRoomNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.room_msg_1), ktvInfo.mRname, ktvInfo.mRid));
                        break;
                    default:
                        break;
                }
            } else {
                activity.mClKIng.setVisibility(View.GONE);
            }
        }
        // This request runs whether or not the guard above passed, using whichever userInfo the
        // activity holds at that point.
        KolUserStatsApi.getInstance().requestLiveUserStatus(activity.userInfo.uid);
    }
}
