/*
 * Handles the billing client's connection results for its BillingManager. A zero response code
 * makes the manager load purchases and then product details. Any other code gives every registered
 * callback a null product list, reports the failure and shows the manager's error dialog. A
 * disconnect is only logged.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.Iterator;

public final class BillingSetupListener implements BillingClientStateListener {
    final BillingManager owner;

    BillingSetupListener(BillingManager manager) {
        owner = manager;
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.i("PAYTEST", "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.i("PAYTEST", "onBillingSetupFinished: " + responseCode + ' ' + debugMessage);
        // Zero is the billing library's OK response code, so only a fully connected client
        // triggers the two queries.
        if(responseCode == 0) {
            owner.queryPurchases();
            owner.querySkuDetails();
        } else {
            Iterator iterator = owner.getCallbacks().iterator();

            while(iterator.hasNext()) {
                BillingManager.BillingCallback callback = (BillingManager.BillingCallback)iterator.next();
                // Callbacks receive null rather than an empty list on a failed setup, so they must
                // check for null.
                callback.onProductsLoaded(null);
            }

            ReportUtil.reportLog("pay_fail", "onBillingSetupFinished: " + responseCode + ' ' + debugMessage);
            owner.showErrorDialog(debugMessage, responseCode);
        }

    }
}
