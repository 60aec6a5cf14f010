/*
 * Handles a tap on a host's portrait by starting UserSpaceActivity with the host's uid under
 * "uid", launched through ActivityLauncher from the tapped view's context.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;

/**
 * Opens the tapped host's user space.
 */
final class HostPortraitClickListener implements View.OnClickListener {
    final UserInfo userInfo;

    HostPortraitClickListener(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View view) {
        // A listener built without a user ignores taps.
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), UserSpaceActivity.class);
        intent.putExtra("uid", userInfo.uid);
        ActivityLauncher.startActivity(view.getContext(), intent);
    }
}
