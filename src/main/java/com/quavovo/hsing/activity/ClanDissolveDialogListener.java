package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Dialog listener for ClanDissolveActivity. It ignores the selected item type, so every choice
 * just closes the dialog.
 */
class ClanDissolveDialogListener implements ItemSelectListener {

    /**
     * Reference to the Clan Dissolution activity.
     */
    final ClanDissolveActivity activity;

    /**
     * Constructs a ClanDissolveDialogListener.
     *
     * @param activity The Clan Dissolution activity.
     */
    ClanDissolveDialogListener(ClanDissolveActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a dialog item is selected.
     *
     * @param customDialog         The custom dialog that triggered the listener.
     * @param dialogSelectItemType The type of dialog item that was selected.
     */
    @Override
    public void onSelect(CustomDialog customDialog, int dialogSelectItemType) {
        // Dismiss the custom dialog.
        customDialog.dismiss();
    }
}
