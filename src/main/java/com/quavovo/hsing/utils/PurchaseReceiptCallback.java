/*
 * Handles the server's reply to a receipt check for a Play Billing purchase. A complete_status of
 * 1 is the only result that returns early: it shows the success toast, calls onPurchaseComplete on
 * every registered BillingCallback, refreshes the user's own info, consumes the purchase through
 * BillingManager, fetches charge info and logs a Successful_payment analytics event. Every other
 * outcome, including other statuses after their own toast, bad JSON and non-200 replies, falls
 * through to a generic failure toast and a pay_fail log built from the transaction details.
 */
package com.quavovo.hsing.utils;

import com.android.billingclient.api.Purchase;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.TransactionInfo;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseReceiptCallback implements HttpRequest.ResponseListener2 {
    /**
     * The manager supplies the callbacks to notify and performs the consume call once the receipt
     * is confirmed.
     */
    final BillingManager billingManager;
    final Purchase purchase;
    final TransactionInfo transactionInfo;


    @Override
    final public void onResponse(int responseCode, String content, int responseType, Object obj) {
        String str;
        // Reported as errorCode: 1 when responseCode is 0 and content is used as the message
        // as-is, 2 for any other non-200 status, 3 for a 200 reply that did not confirm
        // completion. For example, HTTP 500 logs "errorCode:2, errMsg:http(500)".
        int errorType = 1;
        if (responseCode == 200) {
            // Stays -1 when complete_status is absent, which matches no case, so only the generic
            // failure toast below is shown.
            int completeStatus = -1;
            try {
                JSONObject object = new JSONObject(content);
                if (object.has("response_data")) {
                    JSONObject mObject = object.getJSONObject("response_data");
                    if (mObject.has("complete_status")) {
                        completeStatus = mObject.getInt("complete_status");
                    }
                    switch (completeStatus) {
                        case 0:
                            AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.buy_in_failure));
                            break;
                        case 1:
                            AppToast.showWithIcon(HSingApplication.getContext(), HSingApplication.getContext().getResources().getDrawable(R.drawable.ic_), StringResolver.getInstance().getString(R.string.buy_in_success));
                            for (BillingManager.BillingCallback cb : billingManager.getCallbacks()) {
                                cb.onPurchaseComplete();
                            }
                            UserInfoManager.getInstance().fetchMyselfInfo(null);
                            // The purchase is consumed only after the server confirmed it, so a
                            // reply that does not confirm leaves it unconsumed.
                            billingManager.consumePurchase(purchase);
                            ReportUtil.fetchChargeInfo();
                            AnalyticsTracker.Companion.logEvent("Successful_payment");
                            return;
                        case 2:
                            AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.buy_no_product));
                            break;
                        case 4:
                            AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.buy_no_price));
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errorType = 3;
            str = "server(" + content + ")";
        } else if (responseCode == 0) {
            str = content;
        } else {
            errorType = 2;
            str = "http(" + responseCode + ")";
        }

        // Status 0 has already shown buy_in_failure in its case, so that reply shows the toast a
        // second time here.
        AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.buy_in_failure));
        JSONObject info = new JSONObject();
        // A JSONException while filling info is only printed; the log line is still sent with the
        // fields added so far.
        try {
            HSingApplication application = HSingApplication.getContext();
            info.put("uid", application.getUid());
            info.put("signture", transactionInfo.getSignature());
            info.put("signture_data", transactionInfo.getSingnatureData());
            info.put("transaction_id", transactionInfo.getOrderId());
            info.put("product_id", transactionInfo.getProductId());
            info.put("tradeId", transactionInfo.getTradeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = "getReceipt, errorCode:" + errorType + ", errMsg:" + str + ", info:" + info;
        ReportUtil.reportLog("pay_fail", "receipt_verify_fail " + msg);
    }

    /**
     * Captures the purchase and its transaction details so the reply handler can consume the
     * purchase or report them.
     */
    PurchaseReceiptCallback(BillingManager billingManager, Purchase purchase, TransactionInfo transactionInfo) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.transactionInfo = transactionInfo;
    }
}
