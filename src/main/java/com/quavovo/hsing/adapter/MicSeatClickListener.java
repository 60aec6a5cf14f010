/*
 * Decides whether a tap on a mic seat opens the top-song dialog for that seat's item. Every path
 * reports the click to analytics before returning.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KMicItem;

class MicSeatClickListener implements View.OnClickListener {
	final KMicItem item;
	final int position;
	final KRoomOrderSongAdapter owner;

	MicSeatClickListener(KRoomOrderSongAdapter owner, int position,
			KMicItem item) {
		this.owner = owner;
		this.position = position;
		this.item = item;
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Outside pk mode, seats past the last item are ignored; for example, with 4 mic items,
		// positions 5 and up do nothing.
		if (!owner.pkMode && position >= owner.micItems.size() + 1) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		// Also outside pk mode, positions 0 to 2 never open the dialog; in pk mode every position
		// does.
		if (!owner.pkMode && position <= 2) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		owner.showTopSongDialog(item.getId());
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
