package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DialogCancelListener2 implements ItemSelectListener {
    final SongCircleItemClickListener owner;

    DialogCancelListener2(SongCircleItemClickListener listener) {
        owner = listener;
    }

    /**
     * Any item selection just cancels the dialog, whatever index was chosen.
     */
    @Override
    public void onSelect(CustomDialog dialog, int i) {
        dialog.cancel();
    }
}
