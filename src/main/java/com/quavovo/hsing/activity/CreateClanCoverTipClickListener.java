/*
 * Routes a debounced click on the clan cover tip view to the create-clan activity's shared
 * onViewClicked handler, which tells views apart by the View passed in.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateClanCoverTipClickListener extends DebouncingOnClickListener {
  final CreateClanActivity_ViewBinding binding;
  final CreateClanActivity activity;

  CreateClanCoverTipClickListener(CreateClanActivity_ViewBinding binding,
      CreateClanActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
