/*
 * Dialog item handler that closes the dialog and then shows the room's song list fragment on the
 * activity's support fragment manager under the tag KRoomSongListFragment.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class KRoomSongListDialogListener implements ItemSelectListener {
    final KRoomFragment fragment;

    KRoomSongListDialogListener(KRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int position) {
        customDialog.dismiss();
        this.fragment.songListFragment.show(this.fragment.getActivity().getSupportFragmentManager(), "KRoomSongListFragment");
    }
}
