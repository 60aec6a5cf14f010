package com.quavovo.hsing.ui.songfriends;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.UserInfo;

final class ShareWithUserClickListener implements View.OnClickListener {
    final FriendsLayoutFillTask dialog;
    final UserInfo userInfo;

    ShareWithUserClickListener(FriendsLayoutFillTask dialog, UserInfo userInfo) {
        this.dialog = dialog;
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // Shares to this user through the popup's callback, then dismisses the popup. The
        // analytics click is recorded last.
        ShareItem.share(userInfo, SharePopupWindow.getCallback(dialog.popup));
        dialog.popup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
