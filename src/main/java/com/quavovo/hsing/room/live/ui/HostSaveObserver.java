/*
 * Handles a host settings save result. On true it toasts success, asks the view model to reload
 * the fans page for the loaded group's gid, then closes the screen. On false it toasts failure and
 * keeps the screen open so the user can try again.
 */
package com.quavovo.hsing.room.live.ui;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;

import androidx.lifecycle.Observer;

final class HostSaveObserver implements Observer<Boolean> {
    HostSaveObserver(LiveCherishSettingsHostActivity liveCherishSettingsHostActivity) {
        this.activity = liveCherishSettingsHostActivity;
    }

    @Override
    public final void onChanged(Boolean bool) {
        if (bool) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity.getBaseContext(), HSingApplication.getStringById(R.string.save_succ), 0).show();
            if (LiveCherishSettingsHostActivity.getGroupInfo(this.activity) != null) {
                CherishViewModel viewModel = LiveCherishSettingsHostActivity.getViewModel(this.activity);
                if (viewModel != null) {
                    TreasureGroupInfo groupInfo = LiveCherishSettingsHostActivity.getGroupInfo(this.activity);
                    Integer gid = groupInfo != null ? groupInfo.getGid() : null;
                    viewModel.loadFansPage(gid.intValue());
                }
            }
            // Finishes after the reload request is issued, whether or not group info was loaded.
            this.activity.finish();
            return;
        }
        Toast.makeText(this.activity.getBaseContext(), HSingApplication.getStringById(R.string.cherish_save_fail), 0).show();
    }

    final LiveCherishSettingsHostActivity activity;
}
