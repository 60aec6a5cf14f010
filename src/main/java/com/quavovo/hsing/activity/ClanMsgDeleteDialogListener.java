/*
 * Deletes the clan message at a fixed list position once the user confirms in a dialog. It removes
 * the message from memory and from the database, refreshes the list, and cancels the dialog.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.quavovo.hsing.db.ClanMessageDatabase;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.ClanMsgItem;
import com.quavovo.hsing.views.CustomDialog;

class ClanMsgDeleteDialogListener implements ItemSelectListener {
    final SessionClanActivity activity;
    final int position;

    ClanMsgDeleteDialogListener(SessionClanActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // The position is captured when the listener is built, so the list must still match it
        // when the choice is made. An index outside the list makes remove throw.
        ClanMsgItem item = activity.clanMsgItems.remove(position);
        // A null item skips deleting and refreshing, but the dialog is still cancelled.
        if (item != null) {
            ClanMessageDatabase.getInstance(activity).deleteClanMessage(item);

            activity.clanMsgAdapter.notifyDataSetChanged();
            // Shows the empty view only when the removed message was the last one.
            if (activity.clanMsgItems.isEmpty()) {
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }
        dialog.cancel();
    }
}
