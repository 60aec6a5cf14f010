/*
 * Receives the update-base-info HTTP reply and queues an UpdateUserInfoResponse with the status
 * code, body and this callback through ThreadManager.executeShort.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class UpdateUserInfoCallback implements HttpRequest.ResponseListener2 {
    UpdateUserInfoCallback(UpdateBaseInfoRequest request){
        this.request = request;
    }

    final UpdateBaseInfoRequest request;

    @Override
    public void onResponse(int responseCode, String response, int resultFlag, Object tag) {
        ThreadManager.getInstance().executeShort(new UpdateUserInfoResponse(this, responseCode, response));
    }
}
