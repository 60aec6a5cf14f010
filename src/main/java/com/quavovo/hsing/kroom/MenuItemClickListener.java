package com.quavovo.hsing.kroom;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.ListDialogs;

/**
 * Runs the menu action for the tapped row and then always closes the menu dialog.
 */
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
        // The position must index owner.menuItems, so that list must match the rows the adapter
        // shows.
        final ListDialogs.ListItem item = owner.menuItems.get(position);
        // Ids other than 1 to 5 run no action, but the menu is still dismissed.
        switch (item.getItemId2()) {
            case 1:
                owner.switchToChatOnly();
                break;
            case 2:
                owner.switchToAudioOnly();
                break;
            case 3:
                owner.viewUserProfile();
                break;
            case 4:
                owner.shareRoom(activity);
                break;
            case 5:
                // For id 5 the item's tag must be a KRoomUserInfo, or the cast throws.
                KRoomUserInfo userInfo = (KRoomUserInfo) item.getTag();
                owner.inviteUser(userInfo);
                break;
        }
        // Dismissal comes after the action, so every action runs while the menu is still showing.
        owner.userMenuDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
