/*
 * Keeps BindPhoneActivity's password length current as the user types, re-checks whether submit
 * may be enabled, and shows or hides the clear-password icon.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BindPhonePasswordTextWatcher implements TextWatcher {
    final BindPhoneActivity activity;

    BindPhonePasswordTextWatcher(BindPhoneActivity activity) {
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
        // The length is taken after trimming, so a field holding only spaces counts as 0.
        activity.passwordLength = text.toString().trim().length();
        // Submit is enabled only when the phone, password and code lengths are all positive;
        // phoneLength is kept by BindPhonePhoneTextWatcher.
        if (activity.phoneLength <= 0 || activity.passwordLength <= 0 || activity.codeLength <= 0) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
        if (activity.passwordLength > 0) {
            // If there is text but passwordClearEnabled is false, the icon keeps whatever
            // visibility it already had.
            if (activity.passwordClearEnabled) {
                activity.clearPasswordView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        activity.clearPasswordView.setVisibility(View.GONE);
    }
}
