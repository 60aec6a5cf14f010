/*
 * Clickable text span tied to a ClanDissolveActivity. A tap opens that activity's cancel-transfer
 * dialog and then reports the click to the analytics tracker. The span draws itself underlined in
 * a fixed color resource.
 */
package com.quavovo.hsing.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClanDissolveLinkSpan extends ClickableSpan {

    final ClanDissolveActivity activity;

    ClanDissolveLinkSpan(ClanDissolveActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        activity.getCancelTransferDialog().show();
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The color is set after the superclass call so it replaces the default link color that
        // the superclass applies.
        ds.setColor(activity.getResources().getColor(R.color.color_1349FD));
        ds.setUnderlineText(true);
    }
}
