package com.quavovo.hsing.ui.songfriends;

import com.google.android.material.appbar.AppBarLayout;

/**
 * canDrag always returns false, so dragging the app bar is never allowed.
 */
class NonDraggableAppBarBehavior extends AppBarLayout.Behavior.DragCallback {

    private FriendsSongActivity activity;

    NonDraggableAppBarBehavior(FriendsSongActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean canDrag(AppBarLayout child) {
        return false;
    }
}
