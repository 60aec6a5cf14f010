/*
 * Opens the adapter's area popup below the clicked view, then reports the click to the analytics
 * helper. The horizontal offset depends on AppUrls.isGosingVariantChecked(): 146 dp to the left
 * when it returns true, 37 dp to the left otherwise. The vertical offset is 2.67 dp in both cases,
 * and DensityUtils.dp2px converts each value to pixels.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

class AreaDropdownListener implements View.OnClickListener {
    final AreaFilterAdapter adapter;

    AreaDropdownListener(AreaFilterAdapter areaFilterAdapter) {
        this.adapter = areaFilterAdapter;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (AppUrls.isGosingVariantChecked()) {
            adapter.areaPopup.showAsDropDown(view, DensityUtils.dp2px(-146.0F),
                    DensityUtils.dp2px(2.67F));
        } else {
            adapter.areaPopup.showAsDropDown(view, DensityUtils.dp2px(-37.0F),
                    DensityUtils.dp2px(2.67F));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
