/*
 * Forwards a tap on a sub-zone row to the owning SubZoneAdapter's callback with that row's zone,
 * then reports the click to analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.SubZone;

final class ZoneClickListener implements View.OnClickListener {
	final SubZone zone;
	final SubZoneAdapter owner;


	ZoneClickListener(SubZoneAdapter owner, SubZone zone) {
		this.owner = owner;
		this.zone = zone;
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		owner.getCallback().onSelected(zone);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
