/*
 * Click handler tied to a KRoomManageUserAdapter: it passes the clicked view's id and its Integer
 * tag to the adapter's listener, if one is set, and then records the click for analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ActionClickListener implements View.OnClickListener {
    final KRoomManageUserAdapter owner;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onActionSelected(view.getId(), (Integer)view.getTag());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    ActionClickListener(KRoomManageUserAdapter owner) {
        this.owner = owner;
    }
}
