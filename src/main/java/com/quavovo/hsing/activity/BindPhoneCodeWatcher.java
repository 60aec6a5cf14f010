package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps BindPhoneActivity's code length: submit is enabled only while phone, password and code are
 * all filled, and the code's clear button shows while there is a code.
 */
class BindPhoneCodeWatcher implements TextWatcher {
    final BindPhoneActivity activity;

    BindPhoneCodeWatcher(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.codeLength = s.toString().trim().length();
        activity.submitButton.setEnabled(activity.phoneLength > 0 && activity.passwordLength > 0 && activity.codeLength > 0);
        activity.clearIcon.setVisibility(activity.codeLength > 0 && activity.showClearIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
