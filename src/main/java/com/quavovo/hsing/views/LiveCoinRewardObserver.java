/*
 * Observer that shows or hides a coin-reward announcement view when a Boolean LiveData value
 * changes. It acts only when the view reports it cannot show and a current message exists, and it
 * skips gifts sent by the logged-in user. Each branch also prints a trace line to standard output.
 */
package com.quavovo.hsing.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;

final class LiveCoinRewardObserver<T> implements Observer<Boolean> {
    final LiveCoinRewardAnnouncementView announcementView;

    LiveCoinRewardObserver(LiveCoinRewardAnnouncementView liveCoinRewardAnnouncementView) {
        this.announcementView = liveCoinRewardAnnouncementView;
    }

    @Override
    public final void onChanged(Boolean b2) {
        // This is an early exit when isCanShow is true or when there is no current message, so the
        // visibility is left unchanged in both cases.
        if (LiveCoinRewardAnnouncementView.isCanShow(this.announcementView) || LiveCoinRewardAnnouncementView.getCurrentMsg(this.announcementView) == null) {
            System.out.print((Object) "不在发送礼物");
            return;
        }
        System.out.print((Object) "正在发送礼物");
        LiveMsgItem currentMsg = LiveCoinRewardAnnouncementView.getCurrentMsg(this.announcementView);
        if (currentMsg != null) {
            LRoomUserInfo lRoomUserInfo = currentMsg.fromUser;
            // A gift whose sender uid equals the app's own uid leaves the view as it is. A message
            // with no fromUser falls through and is treated as another user's gift.
            if (lRoomUserInfo != null && lRoomUserInfo.uid == HSingApplication.getContext().getUid()) {
                System.out.print((Object) "是自己发送的礼物");
                return;
            }
        }
        // The value 0 is View.VISIBLE and 8 is View.GONE, so true hides the view and false shows
        // it. b2 is unboxed here, so a null value throws.
        this.announcementView.setVisibility(!b2.booleanValue() ? 0 : 8);
        System.out.print((Object) "不是自己发送的礼物");
    }
}
