/*
 * Routes a click to the dialog's onViewClicked; the ButterKnife DebouncingOnClickListener base
 * drops clicks that follow too quickly.
 */
package com.quavovo.hsing.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TipBindPhoneCancelClickListener extends DebouncingOnClickListener {
  final TipBindPhoneDialog_ViewBinding binding;
  final TipBindPhoneDialog dialog;

  TipBindPhoneCancelClickListener(TipBindPhoneDialog_ViewBinding tipBindPhoneDialog_ViewBinding, TipBindPhoneDialog tipBindPhoneDialog) {
    binding = tipBindPhoneDialog_ViewBinding;
    dialog = tipBindPhoneDialog;
  }

  @Override
  public void doClick(View view) {
    dialog.onViewClicked(view);
  }
}
