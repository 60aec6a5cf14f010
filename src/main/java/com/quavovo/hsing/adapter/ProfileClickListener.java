/*
 * Remove action for a loaded block-list user: asks UserRelationManager to remove the captured uid
 * from the block list, then records the click for analytics. UserInfoCallback attaches it once the
 * user's info has arrived.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserRelationManager;

class ProfileClickListener implements View.OnClickListener {
  final UserInfoCallback owner;
  final UserInfo user;

  ProfileClickListener(UserInfoCallback owner, UserInfo user) {
    this.owner = owner;
    this.user = user;
  }

  @Override
  @SensorsDataInstrumented public void onClick(View view) {
    UserRelationManager.getInstance()
        .requestDelBlack(user.uid);

    SensorsDataAutoTrackHelper.trackViewOnClick(view);

  }
}
