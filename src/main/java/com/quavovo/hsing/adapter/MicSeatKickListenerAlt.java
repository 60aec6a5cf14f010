/*
 * Handles a delete tap on a PK song entry, making the same choices as MicSeatKickListener but with
 * nested checks and early returns. Role checks run only for another user's entry when the viewer's
 * role is not 500. Otherwise the host's PK delete dialog opens, with type 2 for mode 1 and 1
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

class MicSeatKickListenerAlt implements View.OnClickListener {

    final KMicItem item;
    final int mode;

    final KRoomOrderSongAdapter host;

    MicSeatKickListenerAlt(KRoomOrderSongAdapter host, KMicItem item, int mode) {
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
        if(uid != selfUid) {
            if(this.host.selfUserInfo.getRole() != 500) {
                // With no user info for the entry, the tap does nothing except the analytics
                // report.
                if(userInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                else if(userInfo.getRole() == 500) {
                    this.host.showTipDialog(ResourceHelper.getInstance().getString(R.string.can_not_del_owner));
                }
                else if(userInfo.getRole() == 400) {
                    this.host.showTipDialog(ResourceHelper.getInstance().getString(R.string.can_not_del_admin));
                }
                else {
                    this.host.showDeletePkSongDialog(this.item.getId(), (this.mode == 1 ? 2 : 1), this.item);
                }

                // Every role-check outcome returns here, so the shared call below never runs a
                // second time for the same tap.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }

        // Reached only for the user's own entry or when the viewer's role is 500.
        this.host.showDeletePkSongDialog(this.item.getId(), (this.mode == 1 ? 2 : 1), this.item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
