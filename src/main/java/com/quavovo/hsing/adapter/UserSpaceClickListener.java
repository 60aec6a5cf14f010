/*
 * Opens the profile screen of a block-listed user. It builds an intent for UserSpaceActivity with
 * the user's uid under the "uid" extra and starts it through ActivityLauncher. The context is the
 * BlackListAdapter's, reached through the UserInfoCallback owner. The click is then recorded for
 * analytics.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;

class UserSpaceClickListener implements View.OnClickListener {
  final UserInfoCallback owner;
  final UserInfo user;

  UserSpaceClickListener(UserInfoCallback owner, UserInfo user) {
    this.owner = owner;
    this.user = user;
  }

  @Override
  @SensorsDataInstrumented public void onClick(View view) {
    Intent intent = new Intent(owner.owner.context, UserSpaceActivity.class);
    intent.putExtra("uid", user.uid);
    ActivityLauncher.startActivity(owner.owner.context, intent);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
