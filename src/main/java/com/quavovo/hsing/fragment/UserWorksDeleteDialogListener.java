/*
 * Confirms deleting a work from the user works page. The dialog is cancelled, a blocking deleting
 * dialog is shown, and a delete request is sent for the song id and mode of the item at the
 * fragment's clicked position.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.DeleteSongRequest;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class UserWorksDeleteDialogListener implements ItemSelectListener {
    final UserWorksFragment fragment;

    UserWorksDeleteDialogListener(UserWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        DialogHelper.show(this.fragment.getActivity(), ResourceHelper.getInstance().getString(R.string.deleting), false);
        // The position must lie in 0 to size-1: with 3 items, positions 0 to 2 are deleted, while
        // 3 or -1 fall to the else branch.
        if (this.fragment.songFriendsItems.size() > this.fragment.clickedPosition && this.fragment.clickedPosition >= 0) {
            SongFriendsCircleItem item = this.fragment.songFriendsItems.get(this.fragment.clickedPosition);
            DeleteSongRequest request = new DeleteSongRequest(item.mSong.SongId, item.mMode);
            request.deleteSong();
        } else {
            // No request means no reply to dismiss the deleting dialog, so it is dismissed here.
            DialogHelper.dismissCurrent();
        }

    }
}
