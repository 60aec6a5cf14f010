/*
 * Starts the dialog's search when the keyboard's search action fires and ignores other actions.
 * Returning false leaves the event unconsumed, so the default editor handling still runs.
 */
package com.quavovo.hsing.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchAnchorDialog owner;

    SearchEditorActionListener(SearchAnchorDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.search();
        }
        return false;
    }
}
