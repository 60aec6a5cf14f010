/*
 * Closes the dialog whose cancel button was pressed and reports a cancel event under the
 * artwork-recording key; the button index is ignored.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class CancelArtworkListener implements ArtworkDialogListener {
    final SaveSongDialog owner;

    @Override
    public void onSelect(CustomDialog dialog, int btnIndex) {

        dialog.dismiss();

        ReportUtil.reportEventType("kroom_record_artwork", "cancel");
    }

    CancelArtworkListener(SaveSongDialog $receiver) {
        owner = $receiver;
    }


}
