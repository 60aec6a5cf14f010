package com.quavovo.hsing.model;

/** A store purchase being verified with the server: what was bought, by whom, and its proof. */
public class TransactionInfo {
    public String orderId;
    public String productId;
    public String signature;
    public String singnatureData;
    public int tradeId;
    public String account;
    public int completeStatus;
    public String purchaseTime;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getSignature() {
        return signature;
    }

    public String getSingnatureData() {
        return singnatureData;
    }

    public int getTradeId() {
        return tradeId;
    }
}
