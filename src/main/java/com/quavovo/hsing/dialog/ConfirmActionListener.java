/*
 * Item-select callback for a PkResultDialog choice: it cancels the selection dialog, then, if the
 * network is available, sends a UserRelationManager request with the stored songId and code 6104.
 */
package com.quavovo.hsing.dialog;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.AppToast;

class ConfirmActionListener implements ItemSelectListener {
    final PkResultDialog owner;
    final int songId;

    ConfirmActionListener(PkResultDialog pkResultDialog, int songId) {
        super();

        owner = pkResultDialog;
        this.songId = songId;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
        // Offline, a toast reports the invalid network and nothing is sent; the dialog is already
        // cancelled either way.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        UserRelationManager.getInstance().sendRequest(songId, 6104);

    }
}
