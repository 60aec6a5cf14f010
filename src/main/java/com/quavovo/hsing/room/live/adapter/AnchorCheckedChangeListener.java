/*
 * Relays a user's tap on an anchor's remind toggle to the StartedRemindAdapter's remind listener,
 * along with the row position and anchor captured when the listener was built, and then reports
 * the change to Sensors Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import kotlin.jvm.internal.Intrinsics;

final class AnchorCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LiveRoomAnchorInfo anchor;
    /**
     * Row position captured at construction and passed on unchanged, so it is the position the row
     * had when it was bound.
     */
    final int position;
    final StartedRemindAdapter adapter;

    AnchorCheckedChangeListener(StartedRemindAdapter adapter, int position, LiveRoomAnchorInfo anchor) {
        this.adapter = adapter;
        this.position = position;
        this.anchor = anchor;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    @SensorsDataInstrumented
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullExpressionValue(buttonView, "buttonView");
        // Only a pressed button counts as a user tap, so a checked state set from code while the
        // view isn't pressed notifies nobody.
        if (buttonView.isPressed()) {
            StartedRemindAdapter.OnRemindCheckedListener remindCheckedListener = this.adapter.getRemindCheckedListener();
            if (remindCheckedListener != null) {
                remindCheckedListener.onChecked(this.position, this.anchor);
            }
        }
        // Tracking runs for every change, pressed or not, and even when no remind listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
