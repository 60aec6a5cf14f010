/*
 * Handles a choice in KRoomManageUserAdapter's action menu for one captured user. For item 0,
 * adapter type 3 shows the adapter's confirm dialog for the user's uid, and any other type calls
 * RoomFacade.setRole with the uid and 10. Items 0 and 1 both dismiss the adapter's actionDialog.
 * Other positions only reach the tracking call, and every item tap is recorded for analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;

import JNI.pack.RoomFacade;

class UserMenuItemClickListener implements AdapterView.OnItemClickListener {
    final KRoomManageUserAdapter owner;
    final KRoomUserInfo user;

    UserMenuItemClickListener(KRoomManageUserAdapter owner, KRoomUserInfo user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(position) {
            case 0:
                if (this.owner.type == 3) {
                    this.owner.showConfirmDialog(this.user.getUid());
                } else if (this.owner.type != 2 && this.owner.type != 1 && this.owner.type != 0) {
                    RoomFacade.setRole(this.user.getUid(), 10);
                } else {
                    RoomFacade.setRole(this.user.getUid(), 10);
                }

                this.owner.actionDialog.dismiss();
                break;
            case 1:
                this.owner.actionDialog.dismiss();
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
