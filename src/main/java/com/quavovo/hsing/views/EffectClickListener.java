/*
 * Handles a tap on a SoundEffectView option. The effect index and VIP flag come from tags on the
 * tapped view, and the view's listener is called only when the index differs from the selected
 * one.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EffectClickListener implements View.OnClickListener {
    final SoundEffectView effectView;

    EffectClickListener(SoundEffectView view) {
        this.effectView = view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A missing tag fails when it is unboxed.
        int index = (Integer) v.getTag(v.getId());
        boolean isVipEffect = (Boolean) v.getTag(R.id.tag_id_position);

        // Only notify when an effect other than the current one is picked
        if (index != this.effectView.selectedIndex) {
            this.effectView.listener.onEffectChecked(index, isVipEffect);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
