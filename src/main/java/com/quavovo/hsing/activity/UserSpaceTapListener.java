package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards each debounced click, with its view, to UserSpaceActivity.onViewClicked.
 */
class UserSpaceTapListener extends DebouncingOnClickListener {
  final UserSpaceActivity_ViewBinding binding;
  
  final UserSpaceActivity activity;
  
  UserSpaceTapListener(UserSpaceActivity_ViewBinding paramUserSpaceActivity_ViewBinding, UserSpaceActivity paramUserSpaceActivity) {
    this.binding = paramUserSpaceActivity_ViewBinding;
    this.activity = paramUserSpaceActivity;
  }
  
  @Override
  public void doClick(View paramView) {
      activity.onViewClicked(paramView);
  }
}
