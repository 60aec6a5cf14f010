/*
 * Reacts to the bind-phone tip dialog: choosing bind opens the SMS login flow from the Me
 * fragment's activity, and cancelling does nothing.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.views.TipBindPhoneDialog;

class BindPhoneTipListener implements TipBindPhoneDialog.Listener {
    final MeFragment fragment;

    BindPhoneTipListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBind() {
        SmsLoginLauncher.startSmsLogin(this.fragment.getActivity(), 3);
    }

    @Override
    public void onCancel() {
    }
}
