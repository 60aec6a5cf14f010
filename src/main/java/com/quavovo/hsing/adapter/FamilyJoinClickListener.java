/*
 * Ties a user to a click, so that tapping opens KRoomHostAdapter's delete dialog for that user's
 * uid. The click is then reported to Sensors Data.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.UserInfo;

/**
 * Forwards a click to the owning adapter together with the user's uid.
 */
final class FamilyJoinClickListener implements View.OnClickListener {
    final KRoomHostAdapter owner;
    final UserInfo info;

    FamilyJoinClickListener(KRoomHostAdapter owner, UserInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The uid is read when the click happens, not when the listener is created, so info must
        // be non-null by then.
        KRoomHostAdapter.showDeleteDialogFor(owner, info.uid);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
