/*
 * Keeps a clear button's visibility in step with its field's text: hidden from the start, then
 * shown or hidden after every edit.
 */
package com.quavovo.hsing.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of a search field only while the field has text.
 */
class ClearButtonTextWatcher implements TextWatcher {
    private final View clearButton;

    ClearButtonTextWatcher(View clearButton) {
        this.clearButton = clearButton;
        // The watcher reacts only to later edits, so the button starts hidden even if the field
        // already holds text.
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
