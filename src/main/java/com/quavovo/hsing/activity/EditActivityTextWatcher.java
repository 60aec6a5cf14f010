/*
 * Length-limiting watcher for an EditActivity field. On every text change it sets the activity's
 * hasChanges flag and passes the full current text to updateLimitText.
 */
package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.quavovo.hsing.views.MaxLengthTextWatcher;

class EditActivityTextWatcher extends MaxLengthTextWatcher {
    final EditActivity activity;

    EditActivityTextWatcher(EditActivity editActivity, EditText editText, int maxLength, boolean filterSpaces) {
        super(editText, maxLength, filterSpaces);
        activity = editActivity;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        activity.hasChanges = true;
        activity.updateLimitText(text.toString());
    }
}
