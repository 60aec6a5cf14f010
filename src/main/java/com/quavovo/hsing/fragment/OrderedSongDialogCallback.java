/*
 * Dialog item-selection handler for OrderedSongFragment that cancels the dialog on every
 * selection, whatever position was chosen.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class OrderedSongDialogCallback implements ItemSelectListener {

    final OrderedSongFragment fragment;

    OrderedSongDialogCallback(OrderedSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog dialog,int position) {

        dialog.cancel();
    }
}
