/*
 * Handles a tap on a user row's follow control. It looks up the row's user, records the position
 * on the holder's owner as both pending and last clicked, and then either passes an already
 * followed user to the holder or starts an asynchronous follow. Each tap is reported to the
 * analytics helper.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserRelationManager;

class FollowClickListener implements View.OnClickListener {

    final UserAdapter.UserHolder holder;
    final UserAdapter adapter;
    /**
     * Fixed when the listener is created, so it must still match the user's index in owner.users
     * when the tap arrives; if the list shifts first, get(position) returns a different user.
     */
    final int position;

    FollowClickListener(UserAdapter.UserHolder holder, UserAdapter adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        UserInfo userInfo = holder.owner.users.get(position);
        holder.owner.pendingPositions.add(position);
        holder.owner.lastClickedPosition = position;
        // Whether the user is already followed decides the path: followed users go to the holder's
        // handleFocusClick, and anyone else gets a follow request with no waiting.
        if (UserRelationManager.getInstance().isFocused(userInfo.uid)) {
            holder.handleFocusClick(userInfo);
        } else {
            UserRelationManager.getInstance().focusAsync(userInfo.uid, 3104);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
