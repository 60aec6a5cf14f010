/*
 * Debounced click handler that hands each accepted click to PropDetailsActivity.onViewClicked. The
 * same method also receives the other prop-details buttons, so it must branch on the clicked view.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PropDetailsBuyClickListener extends DebouncingOnClickListener {
  final PropDetailsActivity_ViewBinding binding;
  final PropDetailsActivity activity;

  PropDetailsBuyClickListener(PropDetailsActivity_ViewBinding binding, PropDetailsActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
