/*
 * Handles a delete tap on a PK song entry. It decides whether the host shows a PK delete dialog, a
 * tip that the target can't be removed, or nothing. The dialog type is 2 when mode is 1 and 1
 * otherwise.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ResourceHelper;

class MicSeatKickListener implements View.OnClickListener {

    final KMicItem item;
    final int mode;

    final KRoomOrderSongAdapter host;

    MicSeatKickListener(KRoomOrderSongAdapter host, KMicItem item, int mode) {
        super();
        this.host = host;
        this.item = item;
        this.mode = mode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        KRoomUserInfo userInfo = this.item.userInfo;
        int uid = this.item.getUid();
        int selfUid = HSingApplication.getInstance().getUid();
        // The user's own seat, or a viewer whose role is 500, skips the role checks and goes
        // straight to the delete dialog.
        if(uid != selfUid && (this.host.selfUserInfo.getRole() != 500)) {
            // With no user info for the entry, the tap does nothing except the analytics report.
            if(userInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            else if(userInfo.getRole() == 500) {
                // A target with role 500 or 400 gets a tip instead of the dialog.
                this.host.showTipDialog(ResourceHelper.getInstance().getString(R.string.can_not_del_owner));
            }
            else if(userInfo.getRole() == 400) {
                this.host.showTipDialog(ResourceHelper.getInstance().getString(R.string.can_not_del_admin));
            }
            else {
                this.host.showDeletePkSongDialog(this.item.getId(), (this.mode == 1 ? 2 : 1), this.item);
            }

        }
        else {
            // This is the path for the user's own entry or a role-500 viewer, and it uses the same
            // dialog and mode mapping as the checked path.
            this.host.showDeletePkSongDialog(this.item.getId(), (this.mode == 1 ? 2 : 1), this.item);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
