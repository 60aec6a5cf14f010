/*
 * Applies the host income ratio confirmed in RingSetDialog.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;
import android.widget.TextView;

import JNI.pack.RoomFacade;

import com.quavovo.hsing.dialog.RingSetDialog;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.HostKRoomManager;
import com.quavovo.hsing.views.DialogHelper;

class IncomeRatioCallback implements RingSetDialog.OnConfirmListener {
    final IncomeDistributionActivity activity;

    IncomeRatioCallback(IncomeDistributionActivity incomeDistributionActivity) {
        this.activity = incomeDistributionActivity;
    }

    @Override // com.quavovo.hsing.dialog.RingSetDialog.OnConfirmListener
    public void onConfirm(String ratio) {
        if (TextUtils.isEmpty(ratio)) {
            ratio = "0";
        }
        this.activity.ratioValue = Integer.valueOf(ratio);
        TextView textView = this.activity.mTvRatioValue;
        textView.setText(ratio + "%");
        // A current room must exist, since its room id is read for the request below.
        KRoomInfo curKRoomInfo = RoomFacade.getRoomInfo();
        // The loading dialog is shown before the ratio request is sent.
        DialogHelper.showDefault(this.activity);
        HostKRoomManager.Companion.getInstance().setHostRatio(curKRoomInfo.getRoomId(), this.activity.ratioValue);
    }
}
