/*
 * Forwards item action choices to a DiscoverFragment: every call stores the item position in
 * pageOffset, and only the song_friends_delete action opens the delete confirmation.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.OnIdValueListener;

class DiscoverCallback implements OnIdValueListener{

    final DiscoverFragment fragment;

    DiscoverCallback(DiscoverFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onActionSelected(int id, int itemPosition) {
        fragment.pageOffset = itemPosition;
        if(id == R.id.song_friends_delete){
            fragment.showDeleteConfirm();

        }
    }
}
