/*
 * Rejects inserted emoji in ContainsEmojiEditText by restoring the text seen before the change.
 * beforeTextChanged snapshots the text, onTextChanged checks the inserted span, and the shared
 * filtered flag makes the watcher skip the change caused by its own setText.
 */
package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

class EmojiTextWatcher implements TextWatcher {

    final ContainsEmojiEditText editText;

    EmojiTextWatcher(ContainsEmojiEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(!editText.filtered){
            editText.pendingCount = editText.getSelectionEnd();
            editText.lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if(!editText.filtered){
                String newString = s.subSequence(start, start + count).toString();
                // Insertions shorter than two chars are never checked.
                if (count >= 2 && ContainsEmojiEditText.hasEmoji(newString)) {
                    editText.filtered = true;
                    // setText re-enters these callbacks. With filtered true, the snapshot is
                    // skipped and onTextChanged clears the flag instead of filtering again.
                    editText.setText(editText.lastText);
                    Editable editable = editText.getText();
                    if(editable instanceof Spannable){
                        // The caret is put at the end of the restored text, not at its old
                        // position.
                        Selection.setSelection(editable, editable.length());
                    }
                }
            } else {
                editText.filtered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
