/*
 * Click handler for the recommendation fragment's no-data view. It reloads data with false only
 * when the click came from the no-data root layout, and it records every click for analytics.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewRecomNoDataClickListener implements View.OnClickListener {

    final NewRecomFragment newRecomFragment;

    NewRecomNoDataClickListener(NewRecomFragment newRecomFragment) {
        this.newRecomFragment = newRecomFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.no_data_root_layout) {
            newRecomFragment.loadData(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
