/*
 * Handles the confirm choice of a delete dialog for a queued mic item. Finished or already-deleted
 * items are refused with a toast. Otherwise it asks KMicJNI to remove the item and, on success,
 * dismisses the dialog and refreshes the owning adapter.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KMicJNI;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.utils.StringProvider;
import com.quavovo.hsing.views.CustomDialog;

class KMicDeleteDialogListener implements ItemSelectListener {
	final KRoomOrderSongAdapter owner;
	final KMicItem item;
	final int position;
	final int index;

	KMicDeleteDialogListener(KRoomOrderSongAdapter owner, KMicItem item, int position, int index) {
		this.owner = owner;
		this.item = item;
		this.position = position;
		this.index = index;
	}

	@Override
	public void onSelect(CustomDialog customDialog, int which) {
		// Both refusals leave the dialog open, and the second one reuses the network-failure
		// message.
		if (this.item.getPropers().getFinish() == 1) {
			Toast.makeText(this.owner.context, StringProvider.getInstance().getString(R.string.not_delete_pk_sing_isover), 0).show();
			return;
		}
		if (this.item.getPropers().getDelete() == 1) {
			Toast.makeText(this.owner.context, StringProvider.getInstance().getString(R.string.hsing_net_fail), 0).show();
			return;
		}
		// selectedIndex is set before the remove call and stays set even when the call fails,
		// which also leaves the dialog open.
		this.owner.selectedIndex = this.position;
		if (!KMicJNI.removeItem(this.owner.selectedIndex, this.index)) {
			Toast.makeText(this.owner.context, StringProvider.getInstance().getString(R.string.hsing_net_fail), 0).show();
			return;
		}
		Toast.makeText(this.owner.context, StringProvider.getInstance().getString(R.string.delete_success), 0).show();
		customDialog.dismiss();
		this.owner.refresh();
	}
}
