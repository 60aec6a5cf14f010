/*
 * Stores each group info that is emitted on the host settings activity, then rebinds the views.
 * Storing comes first so the rebind reads the new value.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;

import androidx.lifecycle.Observer;

final class TreasureGroupObserver implements Observer<TreasureGroupInfo> {
    TreasureGroupObserver(LiveCherishSettingsHostActivity liveCherishSettingsHostActivity) {
        this.activity = liveCherishSettingsHostActivity;
    }

    @Override
    public final void onChanged(TreasureGroupInfo treasureGroupInfo) {
        LiveCherishSettingsHostActivity.setGroupInfo(this.activity, treasureGroupInfo);
        LiveCherishSettingsHostActivity.rebindGroupInfo(this.activity);
    }

    final LiveCherishSettingsHostActivity activity;
}
