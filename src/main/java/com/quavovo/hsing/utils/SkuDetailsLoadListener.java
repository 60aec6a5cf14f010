/*
 * Receives the Play Billing SKU query result for a BillingManager. It fills in the title, price
 * and SkuDetails on each product whose id matches, then notifies every registered callback with
 * the product list.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Fetch products in callback
 */
public final class SkuDetailsLoadListener implements SkuDetailsResponseListener {
    final BillingManager owner;

    SkuDetailsLoadListener(BillingManager manager) {
        owner = manager;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        int code = result.getResponseCode();
        String msg = result.getDebugMessage();

        Log.i("PAYTEST", "onSkuDetailsResponse: " + code + " " + msg);
        // A non-zero code means the query did not return OK. It is reported and shown as an error
        // dialog, and the callbacks are not notified.
        if (code != 0) {
            ReportUtil.reportLog("pay_fail", "onSkuDetailsResponse: " + code + " " + msg);
            owner.showErrorDialog(msg, code);
        } else {
            // A null list is only logged and reported, and the callbacks still receive the
            // unchanged products.
            if (skuDetailsList == null) {
                Log.i("PAYTEST", "onSkuDetailsResponse: null SkuDetails list");
                ReportUtil.reportLog("pay_fail",
                        "onSkuDetailsResponse: null SkuDetails list");
            } else {
                int i = 0, j = 0;
                // Products and product ids are matched by index, so the two lists must stay
                // aligned. Product i is filled from the SKU whose id equals
                // getProductIds().get(i).
                for (i = 0, j = owner.getProducts().size(); i < j; i++) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (TextUtils.equals(skuDetails.getSku(), owner.getProductIds().get(i))) {
                            owner.getProducts().get(i).mProductName = skuDetails.getTitle();
                            owner.getProducts().get(i).mProductPrice = skuDetails.getPrice();
                            owner.getProducts().get(i).mSku = skuDetails;
                            // The matched SKU is removed, so later products scan fewer entries.
                            // The break right after it stops the for-each from continuing over the
                            // list it just modified.
                            skuDetailsList.remove(skuDetails);
                            break;
                        }
                    }
                }
            }

            for (BillingManager.BillingCallback callback : owner.getCallbacks()) {
                callback.onProductsLoaded(owner.getProducts());
            }
        }
    }
}
