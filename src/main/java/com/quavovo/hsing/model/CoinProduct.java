/*
 * Holds a product id, name, price string and count together with its billing SkuDetails.
 */
package com.quavovo.hsing.model;

import com.android.billingclient.api.SkuDetails;

public class CoinProduct {
    public String mProductId;
    public String mProductName;
    public String mProductPrice;
    public int mCount;

    public SkuDetails mSku;
}
