/*
 * Stateless click handler shared through INSTANCE: it asks ClanManager for the clan info of the
 * current user's fid, then records the click for analytics. With no current user, only the
 * tracking call runs.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.UserInfoManager;

final class CurrentUserClickListener implements View.OnClickListener {
  public static final CurrentUserClickListener INSTANCE = new CurrentUserClickListener();

  @Override
  @SensorsDataInstrumented public final void onClick(View view) {
    UserInfoManager userInfoManager = UserInfoManager.getInstance();
    UserInfo info = userInfoManager.getCurrentUser();
    if (info != null) {
      ClanManager.getInstance()
          .requestClanInfo(info.fid);
    }

    SensorsDataAutoTrackHelper.trackViewOnClick(view);

  }
}
