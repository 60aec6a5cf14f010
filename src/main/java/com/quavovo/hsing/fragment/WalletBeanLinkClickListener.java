/*
 * When the wallet bean fragment's link is clicked, this opens the task web page in the web view
 * screen and then records the click for analytics.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.utils.AppUrls;

class WalletBeanLinkClickListener implements View.OnClickListener {

    final WalletBeanFragment walletBeanFragment;

    WalletBeanLinkClickListener(WalletBeanFragment walletBeanFragment) {
        this.walletBeanFragment = walletBeanFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The host activity is the intent's context, so the fragment must be attached when this
        // runs.
        Intent intent = new Intent(walletBeanFragment.getActivity(),
                BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.taskUrl);
        walletBeanFragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
