/*
 * When the user flips the auto-pay switch, asks the view model to reload with the opposite of the
 * cached fans info's auto flag for that info's gid. The activity's cached fans info is read twice,
 * and no request goes out if it or its gid is null. Click tracking runs on every change, including
 * ones made in code.
 */
package com.quavovo.hsing.room.live.ui;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.CherishFansInfo;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;

final class AutoPayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    AutoPayCheckedListener(LiveCherishSettingFansActivity liveCherishSettingFansActivity) {
        this.activity = liveCherishSettingFansActivity;
    }

    @Override
    @SensorsDataInstrumented
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int autoPay;
        // only react to changes made by the user
        if (compoundButton.isPressed()) {
            CherishFansInfo fansInfo = LiveCherishSettingFansActivity.getFansInfo(this.activity);
            // A null info or any nonzero is_auto gives 0, so only a stored 0 turns into 1: stored
            // 0 sends 1, stored 1 sends 0, stored 2 sends 0.
            if (fansInfo == null || fansInfo.is_auto() != 0) {
                autoPay = 0;
            } else {
                autoPay = 1;
            }
            CherishViewModel viewModel = LiveCherishSettingFansActivity.getViewModel(this.activity);
            CherishFansInfo fansInfo2 = LiveCherishSettingFansActivity.getFansInfo(this.activity);
            Integer gid = fansInfo2 != null ? fansInfo2.getGid() : null;
            if (gid != null) {
                viewModel.loadGiftPage(0, gid.intValue(), autoPay);
            }
        }
        // Sits outside the pressed check, so it also runs when observers call setChecked.
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    final LiveCherishSettingFansActivity activity;
}
