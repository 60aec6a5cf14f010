/*
 * Like the other prop-details listeners, this passes each click that survives debouncing straight
 * to PropDetailsActivity.onViewClicked. That single entry point branches on the view it is given.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PropDetailsUseClickListener extends DebouncingOnClickListener {
  final PropDetailsActivity_ViewBinding binding;
  final PropDetailsActivity activity;

  PropDetailsUseClickListener(PropDetailsActivity_ViewBinding binding, PropDetailsActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
