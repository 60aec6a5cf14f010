/*
 * Click handler for a share popup entry bound to one user, fixed when the listener is built. It
 * shares that UserInfo through the popup's callback, dismisses the popup and then records the
 * click for analytics.
 */
package com.quavovo.hsing.ui.songfriends;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.UserInfo;

final class ShareWithUserClickListener implements View.OnClickListener {
    final SharePopupWindow popup;
    final UserInfo userInfo;

    ShareWithUserClickListener(SharePopupWindow popup, UserInfo userInfo) {
        this.popup = popup;
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        ShareItem.share(userInfo, popup.getCallback());
        popup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
