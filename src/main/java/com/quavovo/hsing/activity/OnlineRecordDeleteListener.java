/*
 * Delete-confirm callback for OnlineRecordActivity. It closes the activity's deleteDialog, shows a
 * deleting progress dialog, and asks CollectSongManager to delete the song at clickedPosition.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.CollectSongManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class OnlineRecordDeleteListener implements ItemSelectListener {
    final OnlineRecordActivity activity;

    OnlineRecordDeleteListener(OnlineRecordActivity onlineRecordActivity) {
        activity = onlineRecordActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        activity.deleteDialog.cancel();
        DialogHelper.show(activity, ResourceHelper.getInstance().getString(R.string.deleting), false);
        // clickedPosition must still be a valid index into songItems when this runs, or get
        // throws.
        CollectSongManager.getInstance().deleteCollect(activity.songItems.get(activity.clickedPosition).mSong.getSongId());
    }
}
