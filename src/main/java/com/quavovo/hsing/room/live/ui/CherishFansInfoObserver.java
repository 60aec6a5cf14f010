/*
 * Stores each fans info the LiveData emits on the activity, then mirrors it onto the auto-pay
 * switch and refreshes the expiry tips, so later reads of the cached info see this value.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.room.live.bean.CherishFansInfo;
import com.kyleduo.switchbutton.SwitchButton;

import androidx.lifecycle.Observer;

final class CherishFansInfoObserver implements Observer<CherishFansInfo> {
    CherishFansInfoObserver(LiveCherishSettingFansActivity liveCherishSettingFansActivity) {
        this.activity = liveCherishSettingFansActivity;
    }

    @Override
    public final void onChanged(CherishFansInfo cherishFansInfo) {
        LiveCherishSettingFansActivity.setFansInfo(this.activity, cherishFansInfo);
        boolean checked = false;
        CherishFansInfo fansInfo = LiveCherishSettingFansActivity.getFansInfo(this.activity);
        // Only is_auto exactly 1 checks the switch; a null info or any other value leaves it
        // unchecked.
        if (fansInfo != null && fansInfo.is_auto() == 1) {
            checked = true;
        }
        SwitchButton switchButton = LiveCherishSettingFansActivity.getBinding(this.activity).switchCherishAutoPay;
        // A setChecked call leaves the button unpressed, so a listener that checks isPressed, such
        // as the auto-pay one, does not act on it.
        switchButton.setChecked(checked);
        LiveCherishSettingFansActivity.refreshExpireTips(this.activity);
    }

    final LiveCherishSettingFansActivity activity;
}
