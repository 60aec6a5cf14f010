/*
 * Dialog choice handler for a clan news item. It closes the dialog, shows the fragment's loading
 * view, and asks the clan manager to run action 1 on the item, passing the boolean and list
 * position captured at construction.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.views.CustomDialog;

class ClanNewsActionListener implements ItemSelectListener {

    final ClanNewsFragment clanNewsFragment;
    final SongFriendsCircleItem songItem;
    final boolean flag;
    final int position;

    ClanNewsActionListener(ClanNewsFragment clanNewsFragment, SongFriendsCircleItem songItem,
                            boolean likeOrFollow, int pos) {
        this.clanNewsFragment = clanNewsFragment;
        this.songItem = songItem;
        this.flag = likeOrFollow;
        this.position = pos;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        // Nothing in this listener hides the loading view again.
        clanNewsFragment.loadingView.show();
        ClanManager.getInstance().handleAction(clanNewsFragment.clan.fid, songItem, 1, flag,
                position);
    }
}
