/*
 * Click handler for the gender list. It closes the dialog, and if the tapped position differs from
 * the current sex, it shows a saving message and submits the position as the new "sex" value. The
 * analytics tracking call runs on both paths.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.UpdateBaseInfoRequest;
import com.quavovo.hsing.views.DialogHelper;

final class SexPickListener implements AdapterView.OnItemClickListener {
    final Integer selectedSex;
    final Context context;

    SexPickListener(Integer selectedSex, Context context) {
        this.selectedSex = selectedSex;
        this.context = context;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GenderDialog.dismissDialog();
        // Positions follow the dialog's order, 0 for boy and 1 for girl, so tapping the current
        // value saves nothing.
        if(selectedSex == position) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        DialogHelper.showMessage(context, ResourceHelper.getInstance().getString(R.string.saving), false);
        new UpdateBaseInfoRequest(2, "sex", position, null).updateBaseInfo();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
