/*
 * Handles a pick in a dialog of the create-room fragment. The selected position is ignored: every
 * pick cancels the dialog and then starts EditKRoomActivity from the fragment's activity.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;

import com.quavovo.hsing.activity.EditKRoomActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ContinueCreateKRoomDialogListener implements ItemSelectListener {

    ContinueCreateKRoomDialogListener(final CreateKRoomFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        Intent intentEdit = new Intent(fragment.getActivity(), EditKRoomActivity.class);
        fragment.startActivity(intentEdit);
    }

    private final CreateKRoomFragment fragment;
}
