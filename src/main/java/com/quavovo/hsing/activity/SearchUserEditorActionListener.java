/*
 * Starts a user search on the activity when the keyboard's search action fires.
 */
package com.quavovo.hsing.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchUserEditorActionListener implements TextView.OnEditorActionListener {
    final SearchUserActivity2 activity;

    SearchUserEditorActionListener(SearchUserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchUser();
        }
        // Returning false leaves the event unconsumed, so the editor still runs its default
        // handling for this action and for any other action id.
        return false;
    }
}
