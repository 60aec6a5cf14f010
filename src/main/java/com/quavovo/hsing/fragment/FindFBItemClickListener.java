package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.ContactsUser;
import com.quavovo.hsing.utils.UserRelationManager;

/**
 * Handles the popup menu for the contact at owner.clickedPosition.
 */
class FindFBItemClickListener implements AdapterView.OnItemClickListener {
    final FindFBFragment owner;

    FindFBItemClickListener(FindFBFragment owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed first, whatever item was chosen.
        owner.dismissPopup();
        // 0 opens a private chat and 1 unfollows the contact. Any other position is only tracked.
        switch (position) {
            case 0:
                owner.startPrivateChat(owner.contacts.get(owner.clickedPosition).userInfo);
                break;
            case 1:
                ContactsUser user = owner.contacts.get(owner.clickedPosition);
                // clickedPosition is passed along with the uid to the unfollow request.
                UserRelationManager.getInstance().unfocusAsync(user.uid, 3204, owner.clickedPosition, null);
                break;
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
