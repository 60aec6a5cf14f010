/*
 * Routes a debounced click on a view of the group settings screen to that activity's shared
 * onViewClicked handler, which tells views apart by the View passed in.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GroupSettingClickListener extends DebouncingOnClickListener {
  final KRoomMRGroupSettingActivity_ViewBinding binding;
  final KRoomMRGroupSettingActivity activity;

  GroupSettingClickListener(KRoomMRGroupSettingActivity_ViewBinding binding,
      KRoomMRGroupSettingActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
