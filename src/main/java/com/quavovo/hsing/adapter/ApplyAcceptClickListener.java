/*
 * Handles a tap on the accept button of a chorus applicant row by passing that applicant's uid,
 * with a second argument of 0, to the owning adapter's pair listener, and then reports the click
 * to Sensors analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;

class ApplyAcceptClickListener implements View.OnClickListener {
	final KRoomUserInfo info;
	final ChorusApplyAdapter owner;
	ApplyAcceptClickListener(ChorusApplyAdapter owner,KRoomUserInfo info){
		this.owner = owner;
		this.info = info;
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		owner.listener.onPairValue(info.getUid(), 0);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
