/*
 * Closes the dialog it is attached to on any item selection, whatever the index. The stored
 * activity reference is never read here.
 */
package com.quavovo.hsing.activity.mall;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Dismisses the dialog on selection.
 */
class DismissDialogListener implements ItemSelectListener {
  final PropDetailsActivity activity;

  DismissDialogListener(PropDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(CustomDialog customDialog, int i) {
    customDialog.dismiss();
  }
}
