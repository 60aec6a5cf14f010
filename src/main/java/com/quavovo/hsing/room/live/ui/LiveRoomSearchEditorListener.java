/*
 * Starts a room search when the soft keyboard's search key is pressed, by calling the activity's
 * refresh. It returns false in every case, so the editor's default handling still runs.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class LiveRoomSearchEditorListener implements TextView.OnEditorActionListener {
    final LiveRoomSearchActivity activity;

    LiveRoomSearchEditorListener(LiveRoomSearchActivity liveRoomSearchActivity) {
        this.activity = liveRoomSearchActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is the keyboard's search action
        if (actionId != 3) {
            return false;
        }
        this.activity.onRefresh();
        return false;
    }
}
