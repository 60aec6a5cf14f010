package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BindPhonePhoneTextWatcher implements TextWatcher {
    final BindPhoneActivity activity;

    BindPhonePhoneTextWatcher(BindPhoneActivity bindPhoneActivity) {
        activity = bindPhoneActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        activity.phoneLength = charSequence.toString().trim().length();
        if (activity.phoneLength <= 0 || activity.passwordLength <= 0 || activity.codeLength <= 0) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
        if (activity.phoneLength > 0) {
            if (activity.phoneClearEnabled) {
                activity.clearPhoneView.setVisibility(View.VISIBLE);
            }
            activity.sendCodeButton.setEnabled(!activity.codeCountingDown);
            return;
        }
        activity.clearPhoneView.setVisibility(View.GONE);
        activity.sendCodeButton.setEnabled(false);
    }
}
