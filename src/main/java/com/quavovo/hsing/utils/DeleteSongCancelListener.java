/*
 * Dialog item listener whose onSelect cancels the given dialog for any index; it keeps the
 * SongCircleItemClickListener it was built with in owner.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DeleteSongCancelListener implements ItemSelectListener {
    final SongCircleItemClickListener owner;

    DeleteSongCancelListener(SongCircleItemClickListener listener) {
        owner = listener;
    }

    @Override
    public void onSelect(CustomDialog dialog, int i) {
        dialog.cancel();
    }
}
