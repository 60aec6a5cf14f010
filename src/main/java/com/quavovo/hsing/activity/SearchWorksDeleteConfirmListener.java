/*
 * Confirm handler for deleting a searched work: it closes the dialog, shows a deleting progress
 * dialog, then sends a delete request for the item at the activity's selected position, passing
 * its song id and mode.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.DeleteSongRequest;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class SearchWorksDeleteConfirmListener implements ItemSelectListener {
    final SearchWorksActivity activity;

    SearchWorksDeleteConfirmListener(SearchWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        DialogHelper.show(this.activity, ResourceHelper.getInstance().getString(R.string.deleting), false);
        // The position must lie in 0..size-1; otherwise no request is sent, although the deleting
        // dialog has already been shown.
        if (this.activity.items.size() > this.activity.position && this.activity.position >= 0) {
            SongFriendsCircleItem item = this.activity.items.get(this.activity.position);
            (new DeleteSongRequest(item.mSong.SongId, item.mMode)).deleteSong();
        }

    }
}
