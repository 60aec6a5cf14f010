/*
 * Accepting the clear-cache dialog cancels it, shows a clearing progress dialog and starts
 * WorksCache's asynchronous clear. Nothing here dismisses the progress dialog, and the item index
 * is ignored.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.WorksCache;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class SettingClearCacheCallback implements ItemSelectListener {
  final SettingActivity activity;
  
  SettingClearCacheCallback(SettingActivity activity) { this.activity = activity; }
  
  @Override
  public void onSelect(CustomDialog dialog, int itemIndex) {
    dialog.cancel();
    DialogHelper.showDefault(this.activity, R.string.clearing);
    WorksCache.getInstance().clearCacheAsync();
  }
}
