/*
 * Dialog item handler on the settings screen that cancels the dialog it is given and does nothing
 * else, whatever item index arrives.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SettingCancelCallback implements ItemSelectListener {
  final SettingActivity activity;
  
  SettingCancelCallback(SettingActivity activity) { this.activity = activity; }
  
  @Override
  public void onSelect(CustomDialog dialog, int itemIndex) { dialog.cancel(); }
}
