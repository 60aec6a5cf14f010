/*
 * Routes a debounced click on a view of the charm settings screen to that activity's shared
 * onViewClicked handler, which tells views apart by the View passed in.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CharmSettingClickListener extends DebouncingOnClickListener {
  final KRoomMRCharmSettingActivity_ViewBinding binding;
  final KRoomMRCharmSettingActivity activity;

  CharmSettingClickListener(KRoomMRCharmSettingActivity_ViewBinding binding,
      KRoomMRCharmSettingActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
