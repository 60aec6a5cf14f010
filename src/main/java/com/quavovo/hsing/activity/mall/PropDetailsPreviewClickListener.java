/*
 * Forwards debounced clicks to the activity's common onViewClicked handler, after Butter Knife's
 * base class has dropped clicks that arrive too close together. The activity decides what the
 * click means from the view argument.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PropDetailsPreviewClickListener extends DebouncingOnClickListener {
  final PropDetailsActivity_ViewBinding binding;
  final PropDetailsActivity activity;

  PropDetailsPreviewClickListener(PropDetailsActivity_ViewBinding binding, PropDetailsActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
