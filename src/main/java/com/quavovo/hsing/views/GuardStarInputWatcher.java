/*
 * TextWatcher for GuardStarEditDialog's input field. All of its work happens in onTextChanged,
 * which parses the whole current text and rewrites the field when the number is out of range; the
 * other two callbacks are empty.
 */
package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class GuardStarInputWatcher implements TextWatcher {
    final GuardStarEditDialog dialog;

    // Keeps the entered value between 1 and 9999 and moves the cursor to the end
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            Integer value = Integer.valueOf(s.toString());
            int num = value.intValue();
            // Both checks test num as parsed before any setText, so at most one replacement
            // happens. For example, typing 12345 sets the field to 9999, and typing 0 sets it to
            // 1.
            if (num > 9999) {
                GuardStarEditDialog.getBinding(dialog).editInput.setText("9999");
            }

            if (num <= 0) {
                GuardStarEditDialog.getBinding(dialog).editInput.setText("1");
            }

            // The length is read after any replacement, so the cursor goes to the end of the text
            // now shown, for example position 4 after 9999.
            EditText editInput = GuardStarEditDialog.getBinding(dialog).editInput;
            int len = editInput.getText().length();
            GuardStarEditDialog.getBinding(dialog).editInput.setSelection(len);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    GuardStarInputWatcher(GuardStarEditDialog dialog) {
        this.dialog = dialog;
    }

}
