/*
 * Tracks edits in a login input field on top of MaxLengthTextWatcher's length and space handling,
 * and writes each change back into shared fields and views of AccountLoginActivity. Each text
 * change recomputes passwordLength, enables or disables the login button, shows or hides the
 * delete-password button, and sets usePhoneFromIntent to true.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.quavovo.hsing.views.MaxLengthTextWatcher;

class AccountLoginWatcher extends MaxLengthTextWatcher {
    final AccountLoginActivity activity;

    AccountLoginWatcher(AccountLoginActivity activity, EditText editText, int maxLength,
                        boolean allowSpace) {
        super(editText, maxLength, allowSpace);
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        activity.usePhoneFromIntent = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means text made only of spaces counts as length 0, so "   " disables the button
        // just as empty text does.
        activity.passwordLength = s.toString().trim().length();

        // Both conditions must hold: the activity's phone check passes for its stored country code
        // and phone length, and at least one non-space character is present.
        if (activity.isValidPhone(activity.countryCode, activity.phoneLength) && (activity.passwordLength > 0)) {// 此处在监听输入文字,当符合条件的时候会 enabled按钮 否则,无法使用
            activity.setLoginButtonEnabled(true);
        } else {
            activity.setLoginButtonEnabled(false);
        }
        // The delete button appears only while the password field has focus, but it is hidden
        // whenever the trimmed text is empty, focused or not.
        if (activity.passwordLength > 0) {
            if (activity.passwordFocused) {
                activity.mDeletePasswdBtn.setVisibility(View.VISIBLE); // 显示删除密码的按钮
            }
        } else {
            activity.mDeletePasswdBtn.setVisibility(View.GONE);
        }
        activity.usePhoneFromIntent = true;
    }
}
