/*
 * Dialog item handler that cancels the dialog and unfollows the user at the activity's
 * clickedPosition through UserRelationManager.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.CustomDialog;

class FansListUnfollowCallback implements ItemSelectListener {
  final FansListActivity activity;
  
  FansListUnfollowCallback(FansListActivity activity) { this.activity = activity; }
  
  @Override
  public void onSelect(CustomDialog dialog, int itemIndex) {
    dialog.cancel();
    FocusUser focusUser = this.activity.users.get(this.activity.clickedPosition);
    // queryType 2 sends 3201 and any other value sends 3202; the position goes along too, and no
    // listener is passed.
    if (this.activity.queryType == 2) {
      UserRelationManager.getInstance().unfocusAsync(focusUser.mUid, 3201, this.activity.clickedPosition, null);
    } else {
      UserRelationManager.getInstance().unfocusAsync(focusUser.mUid, 3202, this.activity.clickedPosition, null);
    } 
  }
}
