/*
 * Dialog item callback that applies a clan membership change to one target member of the search
 * screen's clan. Type 0 asks the clan manager to update that member's role, with 0 as the role
 * argument. Type 1 asks it to remove the member. Either request goes out only while the network is
 * available; otherwise a network-invalid toast is shown.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CustomDialog;

class ClanPeopleActionListener implements ItemSelectListener {
    final SearchClanPeopleActivity activity;
    final int type;
    final int targetId;

    ClanPeopleActionListener(SearchClanPeopleActivity activity, int type, int targetId) {
        this.activity = activity;
        this.type = type;
        this.targetId = targetId;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // The dialog is cancelled before any check, so it closes even when the network is down or
        // the type is neither 0 nor 1. The selected index is not used.
        dialog.cancel();
        if (type == 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    ClanManager.getInstance().updateMemberRole(0, activity.clanId, targetId);
                } else {
                    AppToast.showText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                }
            } else {
                AppToast.showText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            }

        } else if (type == 1) {
            if (NetworkUtils.isNetworkAvailable()) {
                ClanManager.getInstance().removeMember(activity.clanId, targetId, false);
            } else {
                AppToast.showText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            }
        }
    }
}
