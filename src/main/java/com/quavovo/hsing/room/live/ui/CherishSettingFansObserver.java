/*
 * Handles the result of an auto-pay save, which arrives as a map from an int key to a resource. A
 * non-empty error message shows a toast and puts the switch back to the stored flag. Data true
 * flips the cached is_auto, shows a success toast and refreshes the tips. Data false puts the
 * switch back and shows the network tip. The cached info changes only on success, so on any
 * failure the switch is reset to match it.
 */
package com.quavovo.hsing.room.live.ui;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.CherishFansInfo;
import com.kyleduo.switchbutton.SwitchButton;
import com.quavovo.hsing.views.AppToast;

import androidx.lifecycle.Observer;

import java.util.HashMap;

import kotlin.collections.CollectionsKt;

final class CherishSettingFansObserver implements Observer<HashMap<Integer, Resource<Boolean>>> {
    CherishSettingFansObserver(LiveCherishSettingFansActivity liveCherishSettingFansActivity) {
        this.activity = liveCherishSettingFansActivity;
    }

    @Override
    public final void onChanged(HashMap<Integer, Resource<Boolean>> hashMap) {
        int autoPay;
        boolean checked = false;
        CherishFansInfo fansInfo = LiveCherishSettingFansActivity.getFansInfo(this.activity);
        // Read before anything changes; both the revert and the flip use this old value.
        Integer autoState = fansInfo != null ? fansInfo.is_auto() : null;
        // Takes the first key in the key set's iteration order; with one entry, that is the only
        // entry.
        Resource resource = hashMap.get(Integer.valueOf(CollectionsKt.toIntArray(hashMap.keySet())[0]));
        Boolean bool = null;
        Resource.ResponseStatus responseStatus = resource != null ? resource.status : null;
        if (responseStatus != null) {
            CharSequence charSequence = responseStatus.message;
            if (charSequence != null) {
                // A message counts only when it is non-empty; a null status or null message leaves
                // bool null, which is not TRUE.
                bool = Boolean.valueOf(charSequence.length() > 0);
            }
        }
        if (Boolean.TRUE.equals(bool)) {
            LiveCherishSettingFansActivity liveCherishSettingFansActivity = this.activity;
            AppToast.showText(liveCherishSettingFansActivity, resource != null ? resource.status.message : null);
            SwitchButton switchButton = LiveCherishSettingFansActivity.getBinding(this.activity).switchCherishAutoPay;
            // The switch goes back to the stored state: checked only if the stored flag is 1.
            if (autoState != null && autoState.intValue() == 1) {
                checked = true;
            }
            switchButton.setChecked(checked);
            return;
        }
        Object obj = resource.data;
        if (((Boolean) obj).booleanValue()) {
            // Same flip rule as the checked listener: stored 1 becomes 0, and null or any other
            // value becomes 1; for example, a stored 0 saves as 1.
            if (autoState == null || autoState.intValue() != 1) {
                autoPay = 1;
            } else {
                autoPay = 0;
            }
            CherishFansInfo fansInfo2 = LiveCherishSettingFansActivity.getFansInfo(this.activity);
            if (fansInfo2 != null) {
                // Updating the cached info means the next toggle and refreshExpireTips both work
                // from the saved state.
                fansInfo2.set_auto(autoPay);
            }
            AppToast.showText(this.activity, HSingApplication.getStringById(R.string.save_succ));
            LiveCherishSettingFansActivity.refreshExpireTips(this.activity);
            return;
        }
        // The save reported false, so the switch goes back to the unchanged stored flag.
        SwitchButton switchButton2 = LiveCherishSettingFansActivity.getBinding(this.activity).switchCherishAutoPay;
        if (autoState != null && autoState.intValue() == 1) {
            checked = true;
        }
        switchButton2.setChecked(checked);
        AppToast.showText(this.activity, HSingApplication.getStringById(R.string.net_is_invalid_tip));
    }

    final LiveCherishSettingFansActivity activity;
}
