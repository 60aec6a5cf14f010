/*
 * Accepting the logout dialog cancels it, shows a logging-out progress dialog and calls
 * SessionUtils.startBackgroundSync. Nothing here dismisses the progress dialog, and the item index
 * is ignored.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class SettingLogoutCallback implements ItemSelectListener {
  final SettingActivity activity;
  
  SettingLogoutCallback(SettingActivity activity) { this.activity = activity; }
  
  @Override
  public void onSelect(CustomDialog dialog, int itemIndex) {
    dialog.cancel();
    DialogHelper.showDefault(this.activity, R.string.logouting);
    SessionUtils.startBackgroundSync();
  }
}
