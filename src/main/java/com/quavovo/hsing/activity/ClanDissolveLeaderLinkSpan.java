/*
 * Clickable text span that calls the activity's openLeaderSpace when tapped and records the click
 * for analytics.
 */
package com.quavovo.hsing.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClanDissolveLeaderLinkSpan extends ClickableSpan {
    final ClanDissolveActivity activity;

    ClanDissolveLeaderLinkSpan(ClanDissolveActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.openLeaderSpace();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link styling first, so the gray color and
        // no-underline settings below override it.
        super.updateDrawState(ds);
        ds.setColor(activity.getResources().getColor(R.color.font_gray));
        ds.setUnderlineText(false);
    }
}
