/*
 * Clickable text span that sends a click to the dialog's goToInvite and then reports the click to
 * the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.mvp.view;

import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LinkSpan extends ClickableSpan {
    final SignInDialog dialog;

    LinkSpan(SignInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        this.dialog.goToInvite();
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }
}
