/*
 * Passes each click on a bound view straight to AccountLoginActivity.onViewClicked, which receives
 * the clicked view; the Butter Knife base class drops repeat clicks that come too quickly.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AccountLoginClickListener extends DebouncingOnClickListener {

  final AccountLoginActivity_ViewBinding binding;

  final AccountLoginActivity activity;

  AccountLoginClickListener(AccountLoginActivity_ViewBinding binding,
      AccountLoginActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
