/*
 * Routes a debounced click on the man option of the brief info screen to that activity's shared
 * onViewClicked handler, which tells views apart by the View passed in.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetBriefInfoManOptionClickListener extends DebouncingOnClickListener {
  final SetBriefInfoActivity_ViewBinding binding;
  final SetBriefInfoActivity activity;

  SetBriefInfoManOptionClickListener(SetBriefInfoActivity_ViewBinding binding,
      SetBriefInfoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
