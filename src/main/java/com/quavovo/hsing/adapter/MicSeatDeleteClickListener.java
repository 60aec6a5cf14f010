/*
 * Handles the delete button on a song queue entry and picks which confirm dialog or tip the host
 * adapter shows. It checks a PK block first, then queue mode, then role rules. A PK in progress
 * with inviting, locked and queueMode 1 all true blocks deletion.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;

class MicSeatDeleteClickListener implements View.OnClickListener {

    final KMicItem item;
    final int mode;

    final KRoomOrderSongAdapter host;

    MicSeatDeleteClickListener(KRoomOrderSongAdapter host, KMicItem item, int mode) {
        super();
        this.host = host;
        this.item = item;
        this.mode = mode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // All four conditions must hold for the block. The early return still reports the click to
        // analytics.
        if(RoomModuleHub.getAgoraService().isPkActive() && KRoomHandler.getInstance().isInviting() && KRoomHandler.getInstance().isLocked() && this.host.queueMode == 1) {
            AppToast.show(this.host.context, HSingApplication.getResString(R.string.pk_can_not_del));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        else if(RoomModuleHub.getAgoraService().isQueueMode()) {
            if(this.item.getUid() == HSingApplication.getInstance().getUid()) {
                this.host.showDeleteMySongDialog(this.item.getUid(), this.item.getId(), 1);
            }
            else {
                this.host.showDeleteMySongDialog(this.item.getUid(), this.item.getId(), 2);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Role checks apply only to someone else's song and only when the viewer's role is not
        // 500.
        if(this.item.getUid() != HSingApplication.getInstance().getUid() && this.host.selfUserInfo.getRole() != 500) {
            // As in the kick listeners, item.userInfo may be unset and is checked for null.
            KRoomUserInfo userInfo = this.item.userInfo;
            if(userInfo != null && userInfo.getRole() == 500) {
                this.host.showTipDialog(ResourceHelper.getInstance().getString(R.string.can_not_del_owner));
            }
            else if(userInfo != null && userInfo.getRole() == 400) {
                this.host.showTipDialog(ResourceHelper.getInstance().getString(R.string.can_not_del_admin));
            }
            else {
                // The dialog type comes from mode: mode 1 gives 2, and any other mode gives 1.
                this.host.showDeleteMySongDialog(this.item.getUid(), this.item.getId(), (this.mode == 1 ? 2 : 1));
            }
        }
        else {
            this.host.showDeleteMySongDialog(this.item.getUid(), this.item.getId(), (this.mode == 1 ? 2 : 1));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
