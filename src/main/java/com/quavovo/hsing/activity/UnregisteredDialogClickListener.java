/*
 * Turns a press on the unregistered-number dialog into a move to SMS sign-up. It records a click
 * event with a fixed content label, cancels the dialog, sets the activity's pendingAction to 1,
 * and opens SMS login with the activity's country code as a string and its phone number, then
 * reports event 100174.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.views.CustomDialog;

import java.util.HashMap;

/**
 * Handles the register button of the dialog shown for an unregistered phone number.
 */
class UnregisteredDialogClickListener implements ItemSelectListener {
    UnregisteredDialogClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    final AccountLoginActivity activity;

    @Override
    public void onSelect(CustomDialog dialog, int resultCode) {
        HashMap<String, String> appClickEvents = new HashMap<>();
        appClickEvents.put("click_content",
                "\u624b\u673a\u767b\u5165\u9875-\u672a\u6ce8\u518c\u5f39\u7a97\u70b9\u51fb\u6ce8\u518c");
        ReportUtil.trackAppClick(appClickEvents);
        dialog.cancel();
        activity.pendingAction = 1;
        SmsLoginLauncher.startSmsLoginWithArgs(
                activity, String.valueOf(activity.countryCode), activity.phoneNum, 1);
        ReportUtil.reportEventNow(100174);
    }
}
