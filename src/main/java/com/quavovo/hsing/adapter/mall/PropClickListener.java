/*
 * Passes the tapped prop to the adapter's listener when one is set, then reports the click to the
 * analytics SDK whether or not a listener exists.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.MallProp;

class PropClickListener implements View.OnClickListener {
    final PropAdapter adapter;
    final MallProp prop;

    PropClickListener(PropAdapter adapter, MallProp prop) {
        this.adapter = adapter;
        this.prop = prop;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onPropClick(prop);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
