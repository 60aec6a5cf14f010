/*
 * Runs the action for the tapped entry of the presenter's user menu, then dismisses the menu
 * dialog and reports the click to the Sensors Data auto-track helper. The tapped position is used
 * as an index into owner.menuItems, so that list must be in the same order as the adapter showing
 * it.
 */
package com.quavovo.hsing.kroom;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.ListDialogs;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final KRoomPresenter owner;
    final Activity activity;
    MenuItemClickListener(KRoomPresenter owner, Activity activity){
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        final ListDialogs.ListItem item = owner.menuItems.get(position);
        // The ids buildMenuItems gives: 1 manager, 2 vip, 3 mute, 4 lock, 5 anchor; others run no action.
        switch (item.getItemId2()) {
            case 1:
                owner.setManager();
                break;
            case 2:
                owner.setVip();
                break;
            case 3:
                owner.muteGuest();
                break;
            case 4:
                // The lock confirmation is the one action that needs the Activity held by this
                // listener.
                owner.showLockConfirm(activity);
                break;
            case 5:
                // The anchor entry carries its target user as the item tag, and the cast expects a
                // KRoomUserInfo there.
                KRoomUserInfo userInfo = (KRoomUserInfo) item.getTag();
                owner.setRadioAnchor(userInfo);
                break;
        }
        // Dismissed after any action, including ids that match no case.
        owner.userMenuDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
