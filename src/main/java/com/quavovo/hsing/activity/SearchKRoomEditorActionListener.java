/*
 * Runs a search in SearchKRoomActivity's room list fragment when the keyboard's search action is
 * pressed, if that fragment exists.
 */
package com.quavovo.hsing.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchKRoomEditorActionListener implements TextView.OnEditorActionListener {
    final SearchKRoomActivity activity;
    SearchKRoomEditorActionListener(SearchKRoomActivity searchKRoomActivity) {
        this.activity = searchKRoomActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

        if (i == EditorInfo.IME_ACTION_SEARCH) {
            if (activity.roomListFragment != null) {
                activity.roomListFragment.search(true);
            }
        }
        // Returning false leaves the event unhandled, so the editor still applies its default
        // handling.
        return false;
    }
}
