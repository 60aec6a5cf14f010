/*
 * Passes a click on to the admin adapter's clickListener only while the clicked view is VISIBLE,
 * so INVISIBLE or GONE views are ignored. Tracking runs regardless.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class VisibleClickListener implements  View.OnClickListener {

	final  ClanAdminAdapter.ItemHolder holder;
	final ClanAdminAdapter owner;

	VisibleClickListener( ClanAdminAdapter.ItemHolder holder,
						  ClanAdminAdapter owner ){

		this.holder = holder;
		this.owner = owner;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getVisibility()== View.VISIBLE ) {
			owner.clickListener.onClick(v);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
