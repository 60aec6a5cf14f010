/*
 * The system clears the hide-navigation flag as soon as the user interacts, so the flags are
 * written back on the activity's decor view after each visibility change and the navigation bar
 * hides again.
 */
package com.quavovo.hsing.activity.mvp;

import android.os.Build;
import android.view.View;

/**
 * Reapplies the immersive system UI flags whenever the system UI visibility changes.
 */
class ImmersiveUiListener implements View.OnSystemUiVisibilityChangeListener {
  final CountryCodeAct activity;

  ImmersiveUiListener(CountryCodeAct activity) {
    this.activity = activity;
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    int uiOptions;
    // IMMERSIVE_STICKY exists only from API 19; older devices get LOW_PROFILE, which dims the
    // system bars instead.
    if (Build.VERSION.SDK_INT >= 19) {
      uiOptions =
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    } else {
      uiOptions =
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
    activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
  }
}
