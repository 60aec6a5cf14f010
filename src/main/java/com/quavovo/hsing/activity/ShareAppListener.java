/*
 * Dialog listener for StartActivity that, for any selection, opens the market page for this app's
 * own package name and then queues a deferred analytics event with a fixed code.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class ShareAppListener implements ItemSelectListener {

    final StartActivity activity;

    ShareAppListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int type) {
        ActivityLauncher.openMarket(activity.getApplicationContext(), activity.getPackageName());
        ReportUtil.reportEventLater(100189);
    }
}
