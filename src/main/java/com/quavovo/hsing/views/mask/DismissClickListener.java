/*
 * Handles a click on the mask's anchor view: it removes the mask and tells its dismiss listener,
 * which GuideManager uses to show the next mask, then reports the click to the analytics SDK.
 */
package com.quavovo.hsing.views.mask;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissClickListener implements View.OnClickListener {
    final GuideMask mask;

    DismissClickListener(GuideMask result) {
        this.mask = result;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        mask.dismiss();
        if (mask.dismissListener != null)
            mask.dismissListener.onDismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
