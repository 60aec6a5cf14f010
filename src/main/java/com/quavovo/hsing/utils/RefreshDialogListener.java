/*
 * Selection listener that asks its NotificationSettingHelper to open the notification settings
 * whichever item was picked; it does not close the dialog itself.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class RefreshDialogListener implements ItemSelectListener {
    final NotificationSettingHelper helper;

    RefreshDialogListener(NotificationSettingHelper notificationSettingHelper) {
        this.helper = notificationSettingHelper;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        this.helper.openNotificationSettings();
    }
}
