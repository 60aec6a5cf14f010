/*
 * Forwards a tap in the wallet coin fragment to the fragment's listener as a recharge request. It
 * skips the request when no listener is set and records the click for analytics either way.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class WalletCoinClickListener implements View.OnClickListener {

    final WalletCoinFragment walletCoinFragment;

    WalletCoinClickListener(WalletCoinFragment walletCoinFragment) {
        this.walletCoinFragment = walletCoinFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (walletCoinFragment.listener != null) {
            walletCoinFragment.listener.onRechargeRequested();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
