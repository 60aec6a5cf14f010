/*
 * Opens the profile of the user whose uid a PrivateChatAdapter view carries in its tag, starting
 * UserSpaceActivity through ActivityLauncher with the owner adapter's context.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.ActivityLauncher;

class UserAvatarClickListener implements View.OnClickListener {
    final PrivateChatAdapter owner;

    UserAvatarClickListener(PrivateChatAdapter owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The tag must hold an Integer uid; -1 skips opening a profile, but the click is still
        // tracked.
        int uid = (int) view.getTag();
        if (uid != -1) {
            Intent intent = new Intent(owner.context, UserSpaceActivity.class);
            intent.putExtra("uid", uid);
            ActivityLauncher.startActivity(owner.context, intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
