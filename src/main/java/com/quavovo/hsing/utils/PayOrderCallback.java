/*
 * Handles the server's reply to an order request. It first dismisses the current dialog. Then,
 * only if the activity is still alive, it checks the reply: on HTTP 200 it parses the order data,
 * builds a trade payload through BillingManager and starts the billing flow when the order's uid
 * matches the current user. On any other code it shows a toast and reports a "pay_fail" log. The
 * billing manager, activity, pay type and product id are all fixed at construction.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

final class PayOrderCallback implements HttpRequest.ResponseListener2 {

    final /* synthetic */ BillingManager payManager;
    final /* synthetic */ Activity activity;
    final /* synthetic */ String payType;
    final /* synthetic */ String productId;

    @Override
    public final void onResponse(int code, String result, int cookie, Object extras) {
        JSONObject orderJson;
        int uid;
        int tradeId;
        // Runs before every check, so the dialog closes whatever the activity state or response
        // code.
        DialogHelper.dismissCurrent();

        // 判断当前activity的生命周期
        if (!(this.activity == null || activity.isFinishing())) {
            if (code == 200) {
                try {
                    orderJson = new JSONObject(result);
                    orderJson = ResponseParser.getResponseData(orderJson);
                    // 判断当前用户uid是否和订单中的一致
                    uid = orderJson.optInt("uid");
                    tradeId = orderJson.optInt("tradeId");
                    JSONObject payload = payManager.buildTradeJson(tradeId);
                    // A null payload ends handling with no message to the user.
                    if (payload == null) {
                        return;
                    }
                    // 订单中的uid等于当前用户的uid时才发起支付
                    if (uid == HSingApplication.getContext().getUid()) {
                        payManager.launchBillingFlow(
                                activity,
                                payType,
                                StringsKt.replace(productId, ".", "", false),
                                payload.toString());
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            } else {
                AppToast.showText(HSingApplication.getContext(), "net error(" + code + ")");
                ReportUtil.reportLog("pay_fail", "getOrder, net error, code " + code);
            }
        }
    }

    PayOrderCallback(BillingManager payManager, Activity activity, String payType, String productId) {
        this.payManager = payManager;
        this.activity = activity;
        this.payType = payType;
        this.productId = productId;
    }
}
