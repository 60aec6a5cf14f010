/*
 * Dialog selection handler that deletes the clicked song. For a non-zero SongId it shows a
 * non-cancelable deleting dialog on the listener's activity, then starts a DeleteSongRequest
 * tagged with WorkMoreDialogs.currentType.
 */
package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.DeleteSongRequest;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class DeleteSongDialogListener implements ItemSelectListener {
    final SongCircleItemClickListener outer;

    DeleteSongDialogListener(SongCircleItemClickListener listener){
        this.outer = listener;
    }

    @Override
    public void onSelect(CustomDialog dd, int which) {
        // A zero id does nothing, whichever item was selected.
        if (outer.item.mSong.SongId != 0) {
            DialogHelper.showWithCancelable(outer.activity, R.string.deleting, false);
            new DeleteSongRequest(outer.item.mSong.SongId, WorkMoreDialogs.currentType).deleteSong();
        }
    }
}
