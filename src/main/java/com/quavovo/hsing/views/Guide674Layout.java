/*
 * A full-screen guide overlay that hides itself on any tap on the layout and sets the key_674_tip
 * flag to false in the settings store, so that flag stays off after the tap.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.SettingsStore;

public final class Guide674Layout extends ConstraintLayout implements View.OnClickListener {
    public Guide674Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener((OnClickListener)this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.setVisibility(GONE);
        SettingsStore.getInstance().putBoolean("key_674_tip", false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
