/*
 * Forwards a row click to the adapter's song listener, if one is set, with the item and position
 * captured at bind time. The click is tracked either way.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.SongFriendsCircleItem;

class SongItemClickListener implements  View.OnClickListener {
	final SongFriendsAdapter owner;
	final SongFriendsCircleItem item;
	final int position;

	SongItemClickListener( SongFriendsAdapter owner, SongFriendsCircleItem item, int position ){
		this.owner = owner;
		this.item = item;
		this.position = position;
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(owner.listener!=null){
			owner.listener.onItemClick(item,position);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
