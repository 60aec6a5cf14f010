/*
 * Forwards a user's tap on a cherish row's toggle to the CherishAdapter callback, with the
 * position and bean captured when the listener was built, and then records the change with Sensors
 * Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.CherishBean;

import kotlin.jvm.internal.Intrinsics;

final class CherishCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CherishBean bean;
    final int position;
    final CherishAdapter adapter;

    CherishCheckedChangeListener(CherishAdapter adapter, int position, CherishBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    @SensorsDataInstrumented
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Boolean pressed;
        if (buttonView != null) {
            pressed = Boolean.valueOf(buttonView.isPressed());
        } else {
            pressed = null;
        }
        // A null buttonView leaves pressed null, and checkNotNull then throws a
        // NullPointerException before any callback or tracking runs.
        Intrinsics.checkNotNull(pressed);
        // Only a pressed button counts, so a checked state set from code while the view isn't
        // pressed is not passed to the callback.
        if (pressed.booleanValue()) {
            CherishAdapter.CherishCallback<CherishBean> callback = this.adapter.getCallback();
            if (callback != null) {
                callback.onChecked(this.position, this.bean);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
