/*
 * Hands an album photo HTTP result's status and body to AlbumPhotoResponse on a ThreadManager
 * short task; responseType and extra are ignored.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class AlbumPhotoCallback implements HttpRequest.ResponseListener2 {
    final AlbumPhotoRequest request;

    AlbumPhotoCallback(AlbumPhotoRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(int statusCode, String body, int responseType, Object extra) {
        ThreadManager.getInstance().executeShort(new AlbumPhotoResponse(this, statusCode, body));
    }
}
