/*
 * Stop-choice handler for the upload screen. Unlike the description-save handler, it leaves the
 * activity open, and it does nothing to the upload itself.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class UploadStopListener implements ItemSelectListener {
    final UploadMVFileActivity uploadActivity;

    UploadStopListener(UploadMVFileActivity uploadActivity){
        this.uploadActivity = uploadActivity;
    }
    @Override
    public void onSelect(CustomDialog dialog, int position) {
        // Closes the "never public" dialog, then reports the stop event.
        dialog.cancel();
        ReportUtil.reportEventLater(100115);
    }
}
