/*
 * Ties a text field to the owning fragment's confirm button, re-checking the fragment's name and
 * cover state on every change; the superclass receives the field, maximum length and flag.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.quavovo.hsing.views.MaxLengthTextWatcher;

class EditKRoomTextWatcher extends MaxLengthTextWatcher {
    final  EditKRoomFragment owner;

    EditKRoomTextWatcher(EditKRoomFragment fragment, EditText editText, int maxLength, boolean enabled) {
        super(editText, maxLength, enabled);
        owner = fragment;
    }

    // Confirm is enabled only with a non-empty name and an existing cover file
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the fragment's name field rather than the changed text s, so the check is the same
        // whichever field this watcher is attached to.
        if (TextUtils.isEmpty(owner.nameEdit.getText().toString())) {
            owner.confirmText.setEnabled(false);
        } else if (owner.coverFile == null || !owner.coverFile.exists()) {
            owner.confirmText.setEnabled(false);
        } else {
            owner.confirmText.setEnabled(true);
        }
    }
}
