/*
 * Handles a tap that accepts a room user's arena request. It sends that user's uid to the native
 * room layer with flag 1 and then reports the click to the analytics tracker.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;

class ArenaAcceptClickListener implements View.OnClickListener {

    final JoinRingListAdapter adapter;
    final KRoomUserInfo userInfo;

    ArenaAcceptClickListener(JoinRingListAdapter adapter, KRoomUserInfo userInfo) {
        super();
        this.adapter = adapter;
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Flag 1 is the only thing that differs from the reject listener, which sends 0 for the
        // same uid.
        KRoomJNI.arenaConfirm(this.userInfo.getUid(), 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
