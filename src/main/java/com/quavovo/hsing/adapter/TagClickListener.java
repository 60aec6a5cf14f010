/*
 * Click handler that opens the owning KRoomManageUserAdapter's action dialog for the position
 * stored as the view's Integer tag, and then records the click for analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TagClickListener implements View.OnClickListener {
    final KRoomManageUserAdapter owner;

    TagClickListener(KRoomManageUserAdapter owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.owner.showActionDialog((Integer)view.getTag());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
