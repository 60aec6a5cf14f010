/*
 * ButterKnife click binding for the user-space description view: DebouncingOnClickListener calls
 * doClick, which hands the view to activity.onViewClicked to pick the action.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserSpaceDescClickListener extends DebouncingOnClickListener {
  final UserSpaceActivity_ViewBinding binding;
  
  final UserSpaceActivity activity;
  
  UserSpaceDescClickListener(UserSpaceActivity_ViewBinding binding, UserSpaceActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }
  
  @Override
  public void doClick(View view) {
      activity.onViewClicked(view);
  }
}
