package com.quavovo.hsing.adapter;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

class NetworkCheckClickListener implements View.OnClickListener {
  final BlackListAdapter owner;

  final UserInfo user;

  NetworkCheckClickListener(BlackListAdapter owner, UserInfo user) {
    this.owner = owner;
    this.user = user;
  }

  @Override
  @SensorsDataInstrumented public void onClick(View view) {
    // Sends the removal only when NetworkUtils reports a connection; otherwise shows the
    // no_network toast.
    if (NetworkUtils.getInstance() != null && NetworkUtils.getInstance().connected) {
      UserRelationManager.getInstance()
          .requestDelBlack(user.uid);
    } else {
      AppToast.makeText(owner.context, R.string.no_network, 0)
          .show();
    }

    // Tracked whether or not the request was sent.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
