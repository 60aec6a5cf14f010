package com.quavovo.hsing.adapter;

import android.app.Activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.StickSongManager;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

/**
 * Confirm of the "stick to top" dialog: requests the stick of this item, whatever index was chosen.
 */
final class StickCircleItemListener implements ItemSelectListener {
    final Activity activity;
    final SongFriendsCircleItem item;

    @Override
    public final void onSelect(CustomDialog dialog, int index) {
        // The choice dialog is closed before the progress dialog is shown over the activity.
        dialog.cancel();
        DialogHelper.show(activity, null, false);
        StickSongManager.getInstance().requestSetStick(item);
    }

    StickCircleItemListener(Activity activity, SongFriendsCircleItem item) {
        this.activity = activity;
        this.item = item;
    }
}
