/*
 * Handles the choice made in a CustomDialog by closing both that dialog and the owning popup, then
 * asking RoomFacade to switch the room type. It passes type 1 with an empty string when url is
 * null and type 2 with url otherwise. A false result shows a short network-failure toast.
 */
package com.quavovo.hsing.dialog;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CustomDialog;

import JNI.pack.RoomFacade;

class NetRetryCallback implements ItemSelectListener {
    final KRoomRadioMorePopup owner;

    final String url;

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        owner.dismiss();
        if (url == null) {
            if (!RoomFacade.changeRoomType(1, ""))
                Toast.makeText(owner.context2, ResourceHelper.getInstance().getString(R.string.hsing_net_fail), 0).show();
        } else {
            if (!RoomFacade.changeRoomType(2, url))
                Toast.makeText(owner.context2, ResourceHelper.getInstance().getString(R.string.hsing_net_fail), 0).show();
        }
    }

    NetRetryCallback(KRoomRadioMorePopup owner, String url) {

        this.owner = owner;
        this.url = url;
    }
}
