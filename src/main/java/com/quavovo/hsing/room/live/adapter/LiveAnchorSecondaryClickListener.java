package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import kotlin.jvm.internal.Ref;

/**
 * Uses the same anchor reference as the room tap but reports an avatar click, so it does not enter
 * the room.
 */
final class LiveAnchorSecondaryClickListener implements View.OnClickListener {
    final Ref.ObjectRef anchorRef;
    final LiveRoomSearchAdapter adapter;

    LiveAnchorSecondaryClickListener(LiveRoomSearchAdapter adapter, Ref.ObjectRef anchorRef) {
        this.adapter = adapter;
        this.anchorRef = anchorRef;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        LiveRoomSearchAdapter.LiveRoomSearchListener listener = this.adapter.getListener();
        if (listener != null) {
            listener.onAvatarClick((LiveRoomAnchorInfo) this.anchorRef.element);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
