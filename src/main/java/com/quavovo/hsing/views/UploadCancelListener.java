/*
 * Dialog item listener that cancels the UploadLayout's tipDialog whichever item is selected,
 * ignoring both arguments.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.dialog.ItemSelectListener;

class UploadCancelListener implements ItemSelectListener {
    final UploadLayout layout;
    UploadCancelListener(UploadLayout uploadLayout) {
        layout = uploadLayout;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        layout.tipDialog.cancel();
    }
}
