/*
 * LiveData observer that stores each TreasureGroupInfo on a LiveCherishDialog and then passes it
 * on through the dialog's static helpers.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;

final class TreasureGroupInfoObserver implements Observer<TreasureGroupInfo> {
    final LiveCherishDialog dialog;

    @Override
    public final void onChanged(TreasureGroupInfo treasureGroupInfo) {
        // Storing comes first, so the dialog already holds the new value when
        // onTreasureGroupChanged runs.
        LiveCherishDialog.setTreasureGroupInfo(dialog, treasureGroupInfo);
        LiveCherishDialog.onTreasureGroupChanged(dialog, treasureGroupInfo);
    }

    TreasureGroupInfoObserver(LiveCherishDialog dialog) {
        this.dialog = dialog;
    }
}
