/*
 * Keeps the auto-response editor's character counter and save button in step with the text after
 * every edit. The other two watcher callbacks are left empty.
 */
package com.quavovo.hsing.room.live.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class AutoResponseTextWatcher implements TextWatcher {
    final AutoResponseActivity activity;

    AutoResponseTextWatcher(AutoResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the current length over a fixed 30. For example, five typed characters
        // give "5/30".
        activity.getBinding().countText.setText(String.valueOf(String.valueOf(editable).length()) + "/30");
        // Save is activated only while at least one character is present, and it is deactivated
        // again when the field is emptied.
        activity.getTvSave().setActivated(String.valueOf(editable).length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
