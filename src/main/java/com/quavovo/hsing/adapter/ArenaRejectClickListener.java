/*
 * Handles a tap that rejects a room user's arena request. It sends that user's uid to the native
 * room layer with flag 0 and then reports the click to the analytics tracker.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;

class ArenaRejectClickListener implements View.OnClickListener {

    final JoinRingListAdapter adapter;
    final KRoomUserInfo userInfo;

    ArenaRejectClickListener(JoinRingListAdapter adapter, KRoomUserInfo userInfo) {
        super();
        this.adapter = adapter;
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Flag 0 is the only thing that differs from the accept listener, which sends 1 for the
        // same uid.
        KRoomJNI.arenaConfirm(this.userInfo.getUid(), 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
