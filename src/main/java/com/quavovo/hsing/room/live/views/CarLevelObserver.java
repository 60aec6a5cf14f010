/*
 * Routes each user entering the room to an entrance view chosen by the car level in the user's
 * propers: the normal level is shown at once in the normal view, while high and super levels are
 * queued in the enter-bay view of the high or super layout.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.views.EnterBayWindowView;
import com.quavovo.hsing.views.NormalEnterBayAndCarView;

final class CarLevelObserver implements Observer<LRoomUserInfo> {
    final LiveAnimLayout layout;

    CarLevelObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(LRoomUserInfo info) {
        // A level matching none of the three priority values falls through every branch, and the
        // entry is dropped.
        int car_level = info.getPropers().getCar_level();
        if (car_level == EnterBayWindowView.Priority.NORMAL.getValue()) {
            NormalEnterBayAndCarView normalEnterBayAndCarView = this.layout.getBinding().normalView;
            normalEnterBayAndCarView.showLRoomUserInfo(info);
            return;
        }
        if (car_level == EnterBayWindowView.Priority.HIGH.getValue()) {
            EnterBayWindowView enterBayWindowView = this.layout.getBinding().highLayout.enterBayView;
            enterBayWindowView.enqueueLRoomUser(info);
            return;
        }
        if (car_level == EnterBayWindowView.Priority.SUPER.getValue()) {
            EnterBayWindowView superEnterBayView = this.layout.getBinding().superLayout.enterBayView;
            superEnterBayView.enqueueLRoomUser(info);
        }
    }
}
