/*
 * Opens the system location settings screen when the bound view is tapped, so the user can turn
 * location on for the nearby friends page.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LocationSettingsClickListener implements View.OnClickListener{
   final NearbyFriendsActivity activity;

   LocationSettingsClickListener(NearbyFriendsActivity activity) {
      this.activity = activity;
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View v) {
      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      activity.startActivity(intent);
      // The tap is reported to the analytics auto-track helper after the settings intent is
      // started.
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
   }
}
