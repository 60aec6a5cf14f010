/*
 * Selection listener that dismisses the dialog it is given whichever item was picked, built with
 * the NotificationSettingHelper it belongs to.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DismissDialogListener implements ItemSelectListener {
    final NotificationSettingHelper helper;

    DismissDialogListener(NotificationSettingHelper notificationSettingHelper) {
        this.helper = notificationSettingHelper;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
    }
}
