/*
 * Passes a tapped cherish task to onTaskSelected of the CherishTaskAdapter callback, then records
 * the click with Sensors Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import kotlin.jvm.internal.Intrinsics;

final class CherishTaskClickListener implements View.OnClickListener {
    final CherishTaskBean bean;
    final CherishTaskAdapter adapter;

    CherishTaskClickListener(CherishTaskAdapter adapter, CherishTaskBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The callback is used with no null check, so it must be set on the adapter before a task
        // can be tapped.
        CherishTaskAdapter.CherishTaskCallback<CherishTaskBean> callback = this.adapter.getCallback();
        CherishTaskBean cherishTaskBean = this.bean;
        // A null bean makes checkNotNull throw a NullPointerException, so onTaskSelected is never
        // called with null.
        Intrinsics.checkNotNull(cherishTaskBean);
        callback.onTaskSelected(cherishTaskBean);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
