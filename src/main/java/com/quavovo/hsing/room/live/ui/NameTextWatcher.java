/*
 * After every edit, sets the name counter label to the text's current length out of 5; for
 * example, 3 characters show as "3/5".
 */
package com.quavovo.hsing.room.live.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class NameTextWatcher implements TextWatcher {
    final LiveCherishSettingsHostActivity activity;

    NameTextWatcher(LiveCherishSettingsHostActivity liveCherishSettingsHostActivity) {
        this.activity = liveCherishSettingsHostActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        TextView textView = LiveCherishSettingsHostActivity.getBinding(this.activity).tvCherishNameNumber;
        // Editable.length counts UTF-16 chars, so a character stored as a surrogate pair adds 2 to
        // the count.
        textView.setText(editable.length() + "/5");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
