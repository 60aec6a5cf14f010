/*
 * After every edit, sets the entry counter label to the text's current length out of 50; for
 * example, 12 characters show as "12/50".
 */
package com.quavovo.hsing.room.live.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class EntryTextWatcher implements TextWatcher {
    final LiveCherishSettingsHostActivity activity;

    EntryTextWatcher(LiveCherishSettingsHostActivity liveCherishSettingsHostActivity) {
        this.activity = liveCherishSettingsHostActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        TextView textView = LiveCherishSettingsHostActivity.getBinding(this.activity).tvCherishEntryNumber;
        // Editable.length counts UTF-16 chars, so a character stored as a surrogate pair adds 2 to
        // the count.
        textView.setText(editable.length() + "/50");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
