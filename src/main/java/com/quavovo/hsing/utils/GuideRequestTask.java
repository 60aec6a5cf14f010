package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

/**
 * After a payment: asks whether it was the user's first one (request code 3, which shows the
 * first-pay dialog) and which gifts it gave (code 4: car, avatar frame, props). The answers go to
 * the GuideEntryManager.
 */
class GuideRequestTask implements Runnable {
    final GuideEntryManager manager;

    GuideRequestTask(GuideEntryManager manager) {
        this.manager = manager;
    }

    private HashMap<String, Object> params(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", action);
        return params;
    }

    @Override
    public void run() {
        HttpRequest.request(AppUrls.indexPhpUrl, "guide.checkFirstPay", HttpRequest.HttpMethod.POST,
                params("guide.checkFirstPay"), manager, 3, null);
        HttpRequest.request(AppUrls.indexPhpUrl, "guide.checkGavePoint", HttpRequest.HttpMethod.POST,
                params("guide.checkGavePoint"), manager, 4, null);
    }
}
