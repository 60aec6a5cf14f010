/*
 * Dialog handler that starts SMS login from FindPasswordActivity with the argument 2.
 * BindPhoneLoginTypeListener makes the same call with 3.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.views.CustomDialog;

class FindPasswordLoginTypeListener implements ItemSelectListener {
    final FindPasswordActivity activity;

    FindPasswordLoginTypeListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        SmsLoginLauncher.startSmsLogin(activity, 2);
    }
}
