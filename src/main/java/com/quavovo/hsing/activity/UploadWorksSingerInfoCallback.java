/*
 * Fills in the chorus partner once their user info arrives. The singer line shows the activity's
 * userInfo nick and the partner's nick separated by a space, and atPartnerTv shows the partner's
 * nick.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

import java.util.Locale;

class UploadWorksSingerInfoCallback implements UserInfoManager.UserInfoCallback {
    final UploadWorksActivity activity;

    UploadWorksSingerInfoCallback(UploadWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetUserInfoCallback(boolean succ, UserInfo info, Object tag) {
        // A failed lookup leaves the singer line and the partner label as they were.
        if (succ) {
            String display = HSingApplication.getResString(R.string.chorus_singer_s);
            TextView singerTv = (TextView) activity.findViewById(R.id.upload_mv_file_singer);
            // Locale.US keeps the formatting of the template independent of the device locale.
            singerTv.setText(String.format(Locale.US, display, activity.userInfo.nick + " " + info.nick));
            activity.atPartnerTv.setText(info.nick);
            activity.atPartnerTv.setVisibility(View.VISIBLE);
        }
    }
}
