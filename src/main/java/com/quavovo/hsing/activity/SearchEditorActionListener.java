/*
 * Runs activity.search(false) only when the keyboard's search action fires and ignores its result.
 * It always returns false, so the action is never reported as consumed.
 */
package com.quavovo.hsing.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchClanPeopleActivity activity;

    SearchEditorActionListener(SearchClanPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId != EditorInfo.IME_ACTION_SEARCH || !activity.search(false)) {
        }

        return false;
    }
}
