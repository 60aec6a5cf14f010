/*
 * Opens UserSpaceActivity for the clicked user: on click it builds an intent carrying the user's
 * uid under "uid", starts it from the adapter's fragment, and records the click for analytics. The
 * fragment must be attached, since its activity supplies the intent context.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;

class UserSpaceClickListener
  implements View.OnClickListener
{
  final CharmChildFragment.CharmAdapter adapter;
  final UserInfo userInfo;

  UserSpaceClickListener(CharmChildFragment.CharmAdapter adapter, UserInfo userInfo)
  {
    this.adapter = adapter;
    this.userInfo = userInfo;
  }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View view)
  {
    Intent localIntent = new Intent(this.adapter.fragment.getActivity(), UserSpaceActivity.class);
    localIntent.putExtra("uid", this.userInfo.uid);
    this.adapter.fragment.startActivity(localIntent);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
