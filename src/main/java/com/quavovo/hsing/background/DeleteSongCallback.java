/*
 * Receives the delete-song HTTP reply and passes the status code, the body and this callback to a
 * DeleteSongResponse, which is queued with ThreadManager.executeShort.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class DeleteSongCallback implements HttpRequest.ResponseListener2 {
    DeleteSongCallback(DeleteSongRequest request) {
        this.request = request;
    }

    final DeleteSongRequest request;

    @Override
    public void onResponse(int responseCode, String response, int resultFlag, Object tag) {
        ThreadManager.getInstance().executeShort(new DeleteSongResponse(this, responseCode, response));
    }
}
