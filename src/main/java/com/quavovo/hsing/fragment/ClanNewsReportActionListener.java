/*
 * Dialog choice handler for a clan news item. It cancels the dialog, shows the fragment's loading
 * view, and asks the clan manager to run action 3 on the item at its list position, with the
 * boolean argument fixed to false.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.views.CustomDialog;

class ClanNewsReportActionListener implements ItemSelectListener {

    final ClanNewsFragment clanNewsFragment;
    final SongFriendsCircleItem songItem;
    final int position;

    ClanNewsReportActionListener(ClanNewsFragment clanNewsFragment, SongFriendsCircleItem songItem, int pos) {
        this.clanNewsFragment = clanNewsFragment;
        this.songItem = songItem;
        this.position = pos;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        clanNewsFragment.loadingView.show();
        ClanManager.getInstance().handleAction(clanNewsFragment.clan.fid, songItem, 3, false,
                position);
    }
}
