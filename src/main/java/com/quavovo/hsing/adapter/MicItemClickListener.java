/*
 * Opens the chorus lyric dialog for a mic item when its row is tapped, and then reports the click
 * to analytics. A single dialog is shared on the owning adapter and reused for every item.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.dialog.ChorusLyricDialog;
import com.quavovo.hsing.model.KMicItem;

class MicItemClickListener implements View.OnClickListener {
	final KMicItem item;
	final KRoomOrderSongAdapter owner;
	final KRoomOrderSongAdapter.OrderSongItemHolder holder;

	MicItemClickListener(KRoomOrderSongAdapter owner,
			KRoomOrderSongAdapter.OrderSongItemHolder holder, KMicItem item) {
		this.owner = owner;
		this.holder = holder;
		this.item = item;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		KRoomOrderSongAdapter owner = this.owner;
		// Created lazily on the first tap, wired to a ChorusAppliedCallback built around this
		// listener; later taps reuse it and only change the song it shows.
		if (owner.songDialog == null) {
			owner.songDialog =
					new ChorusLyricDialog(owner.context,
							new ChorusAppliedCallback(this));
		}
		owner.songDialog.showSong(item);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
