/*
 * Dialog choice handler that ignores which option was picked. It cancels the dialog, calls
 * DialogHelper.show on the captured activity, then asks the StickSongManager singleton to delete
 * the stick for the captured circle item.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.StickSongManager;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

final class DeleteCircleItemListener implements ItemSelectListener {
    final Activity activity;
    final SongFriendsCircleItem item;

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        DialogHelper.show(this.activity, null, false);
        StickSongManager.getInstance().requestDeleteStick(this.item);
    }

    DeleteCircleItemListener(Activity activity, SongFriendsCircleItem item) {
        this.activity = activity;
        this.item = item;
    }
}
