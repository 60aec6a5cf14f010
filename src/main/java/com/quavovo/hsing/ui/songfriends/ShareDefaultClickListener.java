/*
 * Click handler for a share popup option: it shares with type 0 through the popup's callback,
 * dismisses the popup and then records the click for analytics.
 */
package com.quavovo.hsing.ui.songfriends;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.ShareItem;

final class ShareDefaultClickListener implements View.OnClickListener {
    final SharePopupWindow popup;

    ShareDefaultClickListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        ShareItem.share(0, popup.getCallback());
        popup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
