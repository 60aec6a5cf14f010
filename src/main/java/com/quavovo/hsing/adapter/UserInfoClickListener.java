/*
 * Opens the user-info view for an audience row when it is tapped. It fetches the user's current
 * record from RoomFacade by uid, shows it through the adapter's appSession, and always reports the
 * click.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.RoomFacade;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;

class UserInfoClickListener implements View.OnClickListener {

    final KRoomUserInfo info;
    final AudienceAdapter owner;

    UserInfoClickListener(AudienceAdapter owner, KRoomUserInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (owner.appSession != null && info != null) {
            // Uses the record RoomFacade returns rather than the stored info; if the session, the
            // stored info or the fetched user is null, nothing is shown.
            KRoomUserInfo user = RoomFacade.getUserInfo(info.getUid());
            if (user != null) {
                owner.appSession.showUserInfo(user);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
