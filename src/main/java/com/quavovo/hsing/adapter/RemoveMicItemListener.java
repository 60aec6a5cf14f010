/*
 * Removes one entry from the song or mic queue when a dialog item is chosen. It calls the room JNI
 * in K-room mode and the mic JNI otherwise.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CustomDialog;

/**
 * 移除点歌/上麦的点击监听，移除了以后数据会即时刷新
 */
class RemoveMicItemListener implements ItemSelectListener {

	final int position;
	final int itemId;
	final KRoomOrderSongAdapter owner;

	RemoveMicItemListener( KRoomOrderSongAdapter owner, int position, int itemId) {
		this.owner = owner;
		this.position = position;
		this.itemId = itemId;

	}

	@Override
	public void onSelect(CustomDialog dialog, int which) {
		// The index is stored on the owner before the call, and it is that stored value the JNI
		// receives.
		owner.selectedIndex = position;
		boolean success = true;
		if(RoomModuleHub.getAgoraService().isKRoomMode()) {
			success = KRoomJNI.removeMicQueueItem(owner.selectedIndex, itemId);
		} else {
			success = KMicJNI.removeItem(owner.selectedIndex, itemId);
		}

		// On failure the dialog stays open and a network error toast is shown; on success the
		// dialog closes and the owner refreshes.
		if (!success) {
			Toast.makeText(owner.context,
					ResourceHelper.getInstance().getString(R.string.hsing_net_fail),
					Toast.LENGTH_SHORT).show();
		} else {
			dialog.dismiss();
			owner.refresh();
		}
	}
}
