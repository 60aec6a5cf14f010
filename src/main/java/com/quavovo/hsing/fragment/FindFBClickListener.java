/*
 * Starts Facebook account binding when the find-friends button is clicked. It records the click,
 * shows a loading dialog, creates the fragment's FacebookLoginHelper with a bind callback on the
 * first click only, and then starts login from the fragment.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.DialogHelper;

class FindFBClickListener implements View.OnClickListener {
    final FindFBFragment fragment;

    FindFBClickListener(FindFBFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ReportUtil.setViewContent(v, "fb好友-点击绑定fb");
        DialogHelper.showDefault(fragment.getActivity(), R.string.loading);
        // The helper is stored on the fragment, so later clicks reuse it and its callback instead
        // of building new ones.
        if (fragment.shareHelper == null) {
            fragment.shareHelper = new FacebookLoginHelper(fragment.callbackManager);
            fragment.shareHelper.setBindCallback(new ThirdPartyBindCallback(this));
        }
        fragment.shareHelper.login(fragment);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
