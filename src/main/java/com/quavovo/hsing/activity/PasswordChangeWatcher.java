package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables RegisterActivity2's register button once a password has been typed; the length rule is
 * checked when the button is pressed.
 */
class PasswordChangeWatcher implements TextWatcher {
    final RegisterActivity2 activity;

    PasswordChangeWatcher(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.mRegister.setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
