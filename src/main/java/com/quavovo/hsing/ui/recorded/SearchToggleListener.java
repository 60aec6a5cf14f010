/*
 * Shows the extra search-history flexbox when the toggle is checked and hides it when unchecked.
 * Then it records the change as a click.
 */
package com.quavovo.hsing.ui.recorded;

import android.view.View;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SearchActivity searchActivity;

    SearchToggleListener(SearchActivity searchActivity){
        this.searchActivity = searchActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            searchActivity.searchHistoryMoreFlexbox.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden flexbox takes no layout space.
            searchActivity.searchHistoryMoreFlexbox.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
