/*
 * Tracks the trimmed phone length for BindPhoneActivity and, on each change, updates the submit
 * button, the clear-phone icon and the send-code button.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BindPhonePhoneTextWatcher implements TextWatcher {
    final BindPhoneActivity activity;

    BindPhonePhoneTextWatcher(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        activity.phoneLength = text.toString().trim().length();
        // This is the same three-length rule the password watcher uses; if the two differ, the
        // button state depends on which field changed last.
        if (activity.phoneLength <= 0 || activity.passwordLength <= 0 || activity.codeLength <= 0) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
        if (activity.phoneLength > 0) {
            if (activity.phoneClearEnabled) {
                activity.clearPhoneView.setVisibility(View.VISIBLE);
            }
            // A non-empty number enables send-code only while no code countdown is running.
            activity.sendCodeButton.setEnabled(!activity.codeCountingDown);
            return;
        }
        // An empty field hides the clear icon and disables send-code, whether or not a countdown
        // is running.
        activity.clearPhoneView.setVisibility(View.GONE);
        activity.sendCodeButton.setEnabled(false);
    }
}
