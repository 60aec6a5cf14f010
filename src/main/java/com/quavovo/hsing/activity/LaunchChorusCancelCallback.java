/*
 * Dialog item handler for the chorus screen that just cancels the dialog it receives, whatever
 * item index was chosen.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class LaunchChorusCancelCallback implements ItemSelectListener {
  final LaunchChorusActivity activity;
  
  LaunchChorusCancelCallback(LaunchChorusActivity activity) { this.activity = activity; }
  
  @Override
  public void onSelect(CustomDialog dialog, int itemIndex) { dialog.cancel(); }
}
