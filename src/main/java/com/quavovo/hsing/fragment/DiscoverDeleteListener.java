/*
 * Handles a confirmed delete choice on the discover feed: closes the fragment's own dialog, shows
 * a deleting indicator and sends a delete request for the song on the current page.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.DeleteSongRequest;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class DiscoverDeleteListener implements ItemSelectListener {
    final DiscoverFragment discoverFragment;

    DiscoverDeleteListener(DiscoverFragment discoverFragment) {
        this.discoverFragment = discoverFragment;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int index) {
        discoverFragment.mDialog.cancel();
        DialogHelper.show(discoverFragment.getContext(), StringResolver.getInstance().getString(R.string.deleting), false);
        // The selected index is ignored; the song comes from the feed item at the fragment's
        // pageOffset, so pageOffset must still point at the item being shown.
        SongFriendsCircleItem item = discoverFragment.feedItems.get(discoverFragment.pageOffset);
        new DeleteSongRequest(item.mSong.SongId, item.mMode).deleteSong();
    }
}
