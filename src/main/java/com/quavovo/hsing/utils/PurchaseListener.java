/*
 * A Google Play Billing consume listener that discards both the result and the purchase token.
 */
package com.quavovo.hsing.utils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public final class PurchaseListener implements ConsumeResponseListener {

    PurchaseListener() {
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The consume result is ignored.
    }
}
