/*
 * Watches the login phone field and records its trimmed length and raw text into
 * AccountLoginActivity. From phone validity, the showNextStep mode and the password length it
 * enables or disables the login button. The delete button shows only when the field is non-empty
 * and focused.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneTextWatcher implements TextWatcher {
    final AccountLoginActivity activity;

    PhoneTextWatcher(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        AccountLoginActivity loginActivity = this.activity;
        String trimmed = text.toString().trim();
        // Length is measured after trimming, so "  138 " counts as 3; phoneNum below keeps the
        // untrimmed text.
        loginActivity.phoneLength = trimmed.length();
        if (this.activity.isValidPhone(this.activity.countryCode, this.activity.phoneLength)) {
            if (this.activity.showNextStep) {
                this.activity.setLoginButtonEnabled(true);
            } else {
                // Outside next-step mode, a valid phone also needs a non-empty password before
                // login is enabled.
                AccountLoginActivity current = this.activity;
                current.setLoginButtonEnabled(current.passwordLength > 0);
            }
        } else if (this.activity.showNextStep) {
            this.activity.setLoginButtonEnabled(false);
        } else {
            // An invalid phone outside next-step mode switches to phone mode instead of disabling
            // the button.
            this.activity.showPhoneMode();
        }

        if (this.activity.phoneLength > 0) {
            // A non-empty field that is not focused leaves the delete button as it was.
            if (this.activity.mPhoneEt.isFocused()) {
                this.activity.mDeletePhoneBtn.setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.mDeletePhoneBtn.setVisibility(View.GONE);
        }

        this.activity.phoneNum = text.toString();
        this.activity.usePhoneFromIntent = true;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.activity.usePhoneFromIntent = true;
    }
}
