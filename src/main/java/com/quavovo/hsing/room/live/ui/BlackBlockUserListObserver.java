/*
 * Replaces the blacklist fragment's user list with each newly posted list and redraws the adapter.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.UserInfo;

import java.util.List;

final class BlackBlockUserListObserver implements Observer<List<? extends UserInfo>> {
    final BlackBlockFragment fragment;

    @Override
    public final void onChanged(List<? extends UserInfo> userInfos) {
        // A null or empty list is ignored, so the rows already shown stay. This observer never
        // empties the list.
        if (userInfos != null && !userInfos.isEmpty()) {
            // Clearing before addAll replaces the entries rather than appending to them.
            fragment.getUsers().clear();
            fragment.getUsers().addAll(userInfos);
            fragment.getAdapter().notifyDataSetChanged();
        }
    }

    BlackBlockUserListObserver(BlackBlockFragment fragment) {
        this.fragment = fragment;
    }
}
