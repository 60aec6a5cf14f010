/*
 * Caps numbers typed into a RingSetDialog's input: to 5000 when its maxLength equals
 * sharedCounter, and to 100 when it equals defaultMode. Setting the capped text re-enters
 * afterTextChanged, but the new value no longer exceeds the cap, so this happens only once.
 */
package com.quavovo.hsing.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class MaxValueTextWatcher implements TextWatcher {
    final RingSetDialog owner;

    MaxValueTextWatcher(RingSetDialog ringSetDialog) {
        owner = ringSetDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty, non-numeric or out-of-int-range text makes Integer.valueOf throw. The exception
        // is swallowed and the text stays as typed.
        try {
            if (owner.maxLength == RingSetDialog.sharedCounter) {
                if (Integer.valueOf(s.toString()).intValue() > 5000) {
                    owner.inputView.setText("5000");
                    // Moves the caret to the end of the capped text: typing 5001 leaves "5000"
                    // with the caret at 4.
                    owner.inputView.setSelection(owner.inputView.getText().length());
                }
            } else if (owner.maxLength == RingSetDialog.defaultMode && Integer.valueOf(s.toString()).intValue() > 100) {
                owner.inputView.setText("100");
                owner.inputView.setSelection(owner.inputView.getText().length());
            }
        } catch (Exception e) {
        }
    }
}
