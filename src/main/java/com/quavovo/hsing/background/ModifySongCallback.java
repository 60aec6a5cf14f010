/*
 * Receives the modify-song HTTP reply and queues a ModifySongResponse with the status code, body
 * and this callback through ThreadManager.executeShort.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class ModifySongCallback implements HttpRequest.ResponseListener2 {
    ModifySongCallback(ModifySongRequest request) {
        this.request = request;
    }

    final ModifySongRequest request;

    @Override
    public void onResponse(int responseCode, String response, int resultFlag, Object tag) {
        ThreadManager.getInstance().executeShort(new ModifySongResponse(this, responseCode, response));
    }
}
