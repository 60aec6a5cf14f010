/*
 * Click handler for the sender avatar of a shown gift. It looks up the sender's user info by uid
 * through RoomFacade and asks the room presenter to show it, then records the click for analytics.
 */
package com.quavovo.hsing.views;

import JNI.pack.RoomFacade;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.kroom.KRoomPresenter;

class GiftAvatarClickListener implements View.OnClickListener {
    final GiftShowHandler handler;

    final ShowGift.QueuedGift queuedGift;

    GiftAvatarClickListener(GiftShowHandler giftShowHandler, ShowGift.QueuedGift queuedGift) {
        this.handler = giftShowHandler;
        this.queuedGift = queuedGift;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        // When the ShowGift style is 3, no profile opens, but the analytics call below still runs
        // for every click.
        if (this.handler.showGift.style != 3) {
            KRoomPresenter.getInstance().showUserInfo(RoomFacade.getUserInfo(this.queuedGift.sender.getUid()));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
