/*
 * Passes a song feed's HTTP status and body to SongFeedResponse on a ThreadManager short task;
 * responseType and extra are ignored.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class SongFeedCallback implements HttpRequest.ResponseListener2 {
    final MySongRequest request;

    SongFeedCallback(MySongRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(int statusCode, String body, int responseType, Object extra) {
        ThreadManager.getInstance().executeShort(new SongFeedResponse(this, statusCode, body));
    }
}
