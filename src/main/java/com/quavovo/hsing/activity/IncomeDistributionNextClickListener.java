/*
 * Routes each click on a view bound for IncomeDistributionActivity to its onViewClicked; Butter
 * Knife's DebouncingOnClickListener ignores clicks that arrive too soon after the previous one.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class IncomeDistributionNextClickListener extends DebouncingOnClickListener {

  final IncomeDistributionActivity_ViewBinding binding;

  final IncomeDistributionActivity activity;

  IncomeDistributionNextClickListener(IncomeDistributionActivity_ViewBinding binding,
      IncomeDistributionActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
