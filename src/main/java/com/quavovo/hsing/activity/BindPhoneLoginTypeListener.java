/*
 * Dialog handler that starts SMS login from BindPhoneActivity2 with the argument 3.
 * FindPasswordLoginTypeListener makes the same call with 2.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.views.CustomDialog;

class BindPhoneLoginTypeListener implements ItemSelectListener {
    final BindPhoneActivity2 activity;

    BindPhoneLoginTypeListener(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        SmsLoginLauncher.startSmsLogin(activity, 3);
    }
}
