package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.UserRelationManager;

/**
 * The tapped view is hidden at once. The tag must hold an Integer uid; -1 hides the view without
 * following.
 */
class TagDismissClickListener implements View.OnClickListener {
    final PrivateChatAdapter owner;

    TagDismissClickListener(PrivateChatAdapter owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        view.setVisibility(View.GONE);
        // A null or non-Integer tag throws here.
        int uid = (int) view.getTag();
        if (uid != -1) {
            UserRelationManager.getInstance().focusAsync(uid, 3103);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
