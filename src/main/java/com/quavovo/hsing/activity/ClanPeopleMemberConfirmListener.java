/*
 * Handles the confirm choice of a clan-member dialog opened from ClanPeopleActivity. It closes the
 * dialog, checks the network, and then asks the shared ClanManager to change the target member's
 * standing in the activity's clan. When offline it shows the network tip toast instead. The mode
 * given at construction decides which ClanManager call is made.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CustomDialog;

class ClanPeopleMemberConfirmListener implements ItemSelectListener {

  final ClanPeopleActivity activity;

  final int mode;

  final int targetId;

  final boolean flag;

  ClanPeopleMemberConfirmListener(ClanPeopleActivity activity, int mode, int targetId, boolean flag) {
    this.activity = activity;
    this.mode = mode;
    this.targetId = targetId;
    this.flag = flag;
  }

  @Override
  public void onSelect(CustomDialog dialog, int action) {
    // Cancelled first, so the dialog closes whichever branch runs, including the offline one.
    dialog.cancel();
    boolean isNetWorkAvailable;
    // Mode 0 sets role 0 for targetId. Mode 1 passes flag to setAdmin. Any other mode only closes
    // the dialog.
    if (mode == 0) {
      if (NetworkUtils.isConnected()) {
        isNetWorkAvailable = NetworkUtils.isConnected();
        if (isNetWorkAvailable) {
          ClanManager.getInstance().setMemberRole(0, activity.clanFid, targetId);
        } else {
          AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
        }
      } else {
        AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
      }
    } else if (mode == 1) {
      if (NetworkUtils.isConnected()) {
        ClanManager.getInstance().setAdmin(activity.clanFid, targetId, flag);
      } else {
        AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
      }
    }

  }
}
