/*
 * Handles the register choice in the unregistered-phone dialog of AccountLoginActivity: it tracks
 * the click, sets pendingAction to 1, opens SMS login with the activity's country code and phone
 * number, and sends two report events.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.views.PhoneRegisterDialog;

import java.util.HashMap;

class UnregisteredDialogListener implements PhoneRegisterDialog.RegisterListener {
    final AccountLoginActivity activity;

    UnregisteredDialogListener(AccountLoginActivity accountLoginActivity) {
        this.activity = accountLoginActivity;
    }

    @Override
    public void onRegister() { // 这里是重写了 注册的监听,当按下注册的时候会走这个方法
        HashMap<String, String> properties = new HashMap<>();
        properties.put("click_content", "手机登入页-未注册弹窗点击注册");
        ReportUtil.trackAppClick(properties);
        activity.pendingAction = 1;
        // The country code is passed as a decimal string, so 86 becomes "86".
        SmsLoginLauncher.startSmsLoginWithArgs(activity, String.valueOf(activity.countryCode), activity.phoneNum,
                1);
        ReportUtil.reportEventIfLoggedIn("register_btn_click", "", true);
        ReportUtil.reportEventNow(100013);
    }
}
