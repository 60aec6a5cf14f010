/*
 * Dialog handler that, when showNetTip is set, asks RoomFacade to set role 3000 for the
 * presenter's targetUid if the network is available, or shows the network-invalid toast if it is
 * not. The dialog is cancelled in every case.
 */
package com.quavovo.hsing.kroom;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.AppToast;

import JNI.pack.RoomFacade;

class NetworkCheckListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final boolean showNetTip;
    NetworkCheckListener(KRoomPresenter owner, boolean showNetTip){
        this.owner = owner;
        this.showNetTip = showNetTip;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // With showNetTip false, the handler only closes the dialog.
        if(showNetTip) {
            if (NetworkUtils.isAvailable() == true) {
                RoomFacade.setRole(owner.targetUid, 3000);
            } else {
                AppToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
        dialog.cancel();
    }
}
