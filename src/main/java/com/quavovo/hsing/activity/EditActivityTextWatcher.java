package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.quavovo.hsing.views.MaxLengthTextWatcher;

class EditActivityTextWatcher extends MaxLengthTextWatcher {
    final EditActivity activity;

    EditActivityTextWatcher(EditActivity editActivity, EditText editText, int i, boolean z) {
        super(editText, i, z);
        activity = editActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        activity.hasChanges = true;
        activity.updateLimitText(charSequence.toString());
    }
}
