package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import kotlin.jvm.internal.Ref;

/**
 * A tap on a search result asks the adapter's search listener to enter that anchor's room. With no
 * listener set, only tracking runs.
 */
final class LiveAnchorClickListener implements View.OnClickListener {
    final Ref.ObjectRef anchorRef;
    final LiveRoomSearchAdapter adapter;

    LiveAnchorClickListener(LiveRoomSearchAdapter adapter, Ref.ObjectRef anchorRef) {
        this.adapter = adapter;
        this.anchorRef = anchorRef;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        LiveRoomSearchAdapter.LiveRoomSearchListener listener = this.adapter.getListener();
        if (listener != null) {
            listener.onEnterRoom((LiveRoomAnchorInfo) this.anchorRef.element);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
