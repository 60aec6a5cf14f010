package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class LyricMarkConfirmListener implements ItemSelectListener {
    final LyricMarkActivity activity;

    LyricMarkConfirmListener(LyricMarkActivity activity) {
        this.activity = activity;
    }


    /**
     * Confirming leaves through finishWithCancel, and the stat is reported after that call.
     */
    @Override
    public void onSelect(CustomDialog dialog, int which) {
        activity.finishWithCancel();
        ReportUtil.reportEventLater(100076);
    }
}
