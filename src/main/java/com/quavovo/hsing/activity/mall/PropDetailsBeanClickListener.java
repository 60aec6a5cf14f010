/*
 * Butter Knife's DebouncingOnClickListener filters rapid repeat clicks before doClick runs. Each
 * accepted click goes to the activity's shared onViewClicked, which has to tell the views apart by
 * the view passed in.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PropDetailsBeanClickListener extends DebouncingOnClickListener {
  final PropDetailsActivity_ViewBinding binding;
  final PropDetailsActivity activity;

  PropDetailsBeanClickListener(PropDetailsActivity_ViewBinding binding, PropDetailsActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
