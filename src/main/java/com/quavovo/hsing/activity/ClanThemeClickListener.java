/*
 * Click handler on the clan theme screen: it shows the activity's loading dialog, asks the mall
 * API for the family backgrounds of the activity's clan fid, then reports the click to Sensors
 * Data.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.views.CountdownDialog;

final class ClanThemeClickListener implements View.OnClickListener {
    final ClanThemeActivity activity;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View it) {
        CountdownDialog dialog = ClanThemeActivity.getLoadingDialog(this.activity);
        // The dialog is shown before the request starts, and nothing in this class dismisses it.
        dialog.show();
        MallApi.getInstance().getFamilyBackgrounds(ClanThemeActivity.getClanFid(this.activity));
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    ClanThemeClickListener(ClanThemeActivity activity) {
        this.activity = activity;
    }
}
